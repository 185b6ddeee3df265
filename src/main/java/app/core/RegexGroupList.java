/*
 * Presents a regex Matcher's groups as a read-only list, with index 0 being the whole match.
 */
package app.core;

import java.util.regex.Matcher;

public final class RegexGroupList extends ReadOnlyList {
    public WidgetDelegate matcherHolder;
    @Override
    public final int getGroupCount() {
        // groupCount excludes group 0, hence the +1. For example, the pattern "(a)(b)" gives 3
        // entries.
        return ((Matcher) matcherHolder.target).groupCount() + 1;
    }
    @Override
    public final boolean contains(Object obj) {
        // Non-String arguments get false or -1 here without reaching the superclass.
        return obj instanceof String ? super.contains((String) obj) : false;
    }
    @Override
    public final Object get(int index) {
        String group = ((Matcher) matcherHolder.target).group(index);
        // A group that did not take part in the match is returned as "" rather than null.
        return group == null ? "" : group;
    }
    @Override
    public final int indexOf(Object obj) {
        return obj instanceof String ? super.indexOf((String) obj) : -1;
    }
    @Override
    public final int lastIndexOf(Object obj) {
        return obj instanceof String ? super.lastIndexOf((String) obj) : -1;
    }

    public RegexGroupList() {
        super(0);
    }
}
