package com.thoughtbot.expandablerecyclerview.listeners;

/**
 * Stand-in (see ExpandableGroup): a group row's expand control was clicked; flatPos is its adapter
 * position.
 */
public interface OnGroupClickListener {
    boolean onGroupClick(int flatPos);
}
