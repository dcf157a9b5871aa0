package unnamed;

/**
 * One resource link of a task as shown in the resource cell's combo box.
 */
final class ResourceComboItem {

  String first;
  String last;
  int percent;
  /** position of the link in the task's TaskResourceLinkStore */
  int linkIndex;

  ResourceComboItem(String first, String last, int percent, int linkIndex) {
    this.first = first;
    this.last = last;
    this.percent = percent;
    this.linkIndex = linkIndex;
  }

  @Override
  public final String toString() {
    return first + " " + last + " " + percent + "%";
  }
}
