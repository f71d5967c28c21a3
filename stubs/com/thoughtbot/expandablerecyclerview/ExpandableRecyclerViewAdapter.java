package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see ExpandableGroup): a flat list of groups, each followed by its children while it is
 * expanded. Positions are "flat": the adapter positions of the rows as they show.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {

    static final int GROUP = 2;
    static final int CHILD = 1;

    private List<ExpandableGroup> groups;
    private final List<ExpandableGroup> expanded = new ArrayList<>();
    private GroupExpandCollapseListener expandCollapseListener;

    @SuppressWarnings("unchecked")
    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = (List<ExpandableGroup>) groups;
    }

    /** The group (index 0) and child (index 1, -1 for the group row) at a flat position. */
    int[] unflatten(int flatPos) {
        int pos = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (pos == flatPos) {
                return new int[]{g, -1};
            }
            pos++;
            if (isGroupExpanded(groups.get(g))) {
                int count = groups.get(g).getItemCount();
                if (flatPos < pos + count) {
                    return new int[]{g, flatPos - pos};
                }
                pos += count;
            }
        }
        // Only a position at or past getItemCount() gets here.
        throw new IndexOutOfBoundsException("flat position " + flatPos);
    }

    private int flatPosition(ExpandableGroup group) {
        int pos = 0;
        for (ExpandableGroup g : groups) {
            if (g == group) {
                return pos;
            }
            pos += 1 + (isGroupExpanded(g) ? g.getItemCount() : 0);
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup g : groups) {
            count += 1 + (isGroupExpanded(g) ? g.getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    /** A group row was clicked: it opens or closes. */
    @Override
    public boolean onGroupClick(int flatPos) {
        if (flatPos < 0 || flatPos >= getItemCount()) {
            return false;
        }
        ExpandableGroup group = groups.get(unflatten(flatPos)[0]);
        if (isGroupExpanded(group)) {
            collapseGroup(group);
            return false;
        }
        expanded.add(group);
        notifyItemChanged(flatPos);
        notifyItemRangeInserted(flatPos + 1, group.getItemCount());
        if (expandCollapseListener != null) {
            expandCollapseListener.onGroupExpanded(group);
        }
        return true;
    }

    public void collapseGroup(ExpandableGroup group) {
        if (!isGroupExpanded(group)) {
            return;
        }
        int flatPos = flatPosition(group);
        expanded.remove(group);
        notifyItemChanged(flatPos);
        notifyItemRangeRemoved(flatPos + 1, group.getItemCount());
        if (expandCollapseListener != null) {
            expandCollapseListener.onGroupCollapsed(group);
        }
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return expanded.contains(group);
    }

    /** New groups, all closed. */
    @SuppressWarnings("unchecked")
    public void replaceDataset(List<? extends ExpandableGroup> groups) {
        this.groups = (List<ExpandableGroup>) groups;
        expanded.clear();
        notifyDataSetChanged();
    }

    public List<ExpandableGroup> getGroups() {
        return groups;
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}
