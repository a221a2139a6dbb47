// Replacement of outside code (the core library's preferences): a named group of preferences.
package com.dough.preference.model;

import com.dough.boule.BouleObject;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the preference tree under a parent node, or the root when the parent is null. Its
 * fields fire their changes through it under their keys.
 */
public class BaseNestedPreference extends BouleObject implements NestedField, NestedField.Member {
    private final String name;
    private final String path;
    private final List<Member> members = new ArrayList<>();

    public BaseNestedPreference(NestedField parent, String name) {
        this.name = name;
        this.path = null == parent ? name : parent.getPath() + "." + name;
        if (null != parent) {
            parent.addMember(this);
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void addMember(Member member) {
        members.add(member);
    }

    /**
     * Writes the values of every field under this node and its nested nodes.
     */
    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        for (Member member : members) {
            member.serializeState(builder);
        }
    }

    /**
     * Reads this node from the helper of the node above; a field without a stored value keeps
     * its value.
     */
    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        final OptionalSourceHelper nodeHelper = sourceHelper.nested(name);
        for (Member member : members) {
            member.parseInitialState(nodeHelper);
        }
    }
}
