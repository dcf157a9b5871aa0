package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

/**
 * Defines a logical tab order for controls.
 */
public final class ComponentFocusOrder extends FocusTraversalPolicy
{

  /**
   * The tab order is the insertion order. The container arguments are ignored, so one policy
   * serves any container.
   */
  private ArrayList components = new ArrayList(5);



  /**
   * The order of adding components is the order of tab.
   * 
   * @param c -
   *          ...
   */
  public final void addComponent(Component c)
  {
    // Null and duplicates are accepted; indexOf later matches only the first occurrence.
    components.add(c);
  }



  /**
   * Returns the Component that should receive the focus after aComponent.
   * aContainer must be a focus cycle root of aComponent.
   * 
   * @param aContainer -
   *          a focus cycle root of aComponent or a focus traversal policy
   *          provider
   * @param aComponent -
   *          a (possibly indirect) child of aContainer, or aContainer itself
   * 
   * @return the Component that should receive the focus after aComponent, or
   *         null if no such Component can be found
   */
  @Override
  public final Component getComponentAfter(Container aContainer, Component aComponent)
  {
    Component result = null;

    // A component that is not listed, including the container itself, moves to the default, which
    // is the first listed component.
    int index = components.indexOf(aComponent);
    if (index < 0)
      result = getDefaultComponent(aContainer);
    else if (index >= components.size() - 1)
      result = getFirstComponent(aContainer);
    else
      result = (Component) components.get(index + 1);

    return result;
  }



  /**
   * Returns the Component that should receive the focus before aComponent.
   * aContainer must be a focus cycle root of aComponent.
   * 
   * @param aContainer -
   *          a focus cycle root of aComponent or a focus traversal policy
   *          provider
   * @param aComponent -
   *          a (possibly indirect) child of aContainer, or aContainer itself
   * 
   * @return the Component that should receive the focus before aComponent, or
   *         null if no such Component can be found
   */
  @Override
  public final Component getComponentBefore(Container aContainer, Component aComponent)
  {
    Component result = null;
    int index = components.indexOf(aComponent);
    if (index < 0)
      result = getDefaultComponent(aContainer);
    else if (index == 0)
      result = getLastComponent(aContainer);
    else
      result = (Component) components.get(index - 1);

    return result;
  }



  /**
   * Returns the default Component to focus. This Component will be the first to
   * receive focus when traversing down into a new focus traversal cycle rooted
   * at aContainer.
   * 
   * @param aContainer -
   *          the no longer focus cycle root, or a focus traversal policy
   *          provider
   * 
   * @return the default Component to focus
   */
  @Override
  public final Component getDefaultComponent(Container aContainer)
  {
    return getFirstComponent(aContainer);
  }



  /**
   * Returns the first Component in the traversal cycle. This method is used to
   * determine the next Component to focus when traversal wraps in the forward
   * direction.
   * 
   * @param aContainer -
   *          the focus cycle root or a focus traversal policy provider whose
   *          first Component is to be returned
   */
  @Override
  public final Component getFirstComponent(Container aContainer)
  {
    Component result = null;
    // An empty list gives null here, and therefore from every method of this policy.
    if (components.size() > 0)
      result = (Component) components.get(0);

    return result;
  }



  /**
   * Returns the last Component in the traversal cycle. This method is used to
   * determine the next Component to focus when traversal wraps in the reverse
   * direction.
   * 
   * @param aContainer -
   *          the focus cycle root or a focus traversal policy provider whose
   *          last Component is to be returned
   * 
   * @return the last Component in the traversal cycle, or null if no such
   *         Component can be found
   */
  @Override
  public final Component getLastComponent(Container aContainer)
  {
    Component result = null;
    if (components.size() > 0)
      result = (Component) components.get(components.size() - 1);

    return result;
  }
}
