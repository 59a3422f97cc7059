/*
 * Connects ItemTouchHelper to ChannelAdapter: every drag step is passed to moveItem with the two
 * adapter positions, and the move is always accepted.
 */
package app.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag in any direction moves a channel in its adapter; swiping is off.
 */
public class ReorderCallback extends ItemTouchHelper.Callback {
    public final ChannelAdapter adapter;

    public ReorderCallback(ChannelAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The second argument, 0, gives no swipe directions, so a swipe never removes a card.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Returning true tells the helper the item has moved, so the drag continues from its new
        // place.
        adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
