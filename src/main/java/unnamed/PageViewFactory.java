/*
 * Hands out one shared PageView, re-pointed at each requested descriptor, so a returned view
 * changes on the next call; a null descriptor throws.
 */
package unnamed;

import java.util.MissingResourceException;

public final class PageViewFactory
{
    private PageView view = new PageView();
    public PageViewFactory()
    {
    }

    public final PageView getPageView(PageDescriptor layout)
    {
        if (layout == null)
        {
            throw new MissingResourceException("PageContentLayout is null", "print.PageContentLayout", "blankKey");
        }
        view.setLayout(layout);
        return view;
    }

}
