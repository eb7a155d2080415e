/*
 * Receives the adapter position of a tapped row in BaseRecyclerAdapter.
 */
package com.yj.forhope.base.adapter.base;

public interface ItemClickListener {
    boolean onItemClick(int position);
}
