/*
 * Shows a list of ContactItem rows in a RecyclerView. Each row shows the id, the number formatted
 * through the sym_plus string resource, and the note when it has a real one. Both row buttons send
 * their clicks to one OnItemActionListener, along with the clicked view and the row's adapter
 * position. The listener tells the two buttons apart by that view.
 */
package mobi.melvanor.openwhatsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class NumbersAdapter extends RecyclerView.Adapter<NumbersAdapter.NumberViewHolder> {

    /**
     * The caller's list itself, not a copy, so later changes the caller makes to it show up here
     * on the next bind.
     */
    private final ArrayList<ContactItem> numbers;
    private final Context context;
    private final OnItemActionListener listener;


    NumbersAdapter(Context context, ArrayList<ContactItem> listdata, OnItemActionListener listener) {
        this.context = context;
        this.numbers = listdata;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same single view type.
        return 1;
    }

    @Override
    public NumbersAdapter.NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.listview_item, parent, false);

        // The adapter's context, not the parent's, is handed to the holder and later on to the
        // listener.
        return new NumberViewHolder(context, listItem, listener);
    }

    @Override
    public void onBindViewHolder(NumbersAdapter.NumberViewHolder holder, int position) {

        if (position == RecyclerView.NO_POSITION)
            return;
        TextView idView = holder.idView;
        TextView nameView = holder.nameView;
        TextView noteView = holder.noteView;

        idView.setText(String.valueOf(numbers.get(position).getId()));
        nameView.setText(context.getResources().getString(R.string.sym_plus, numbers.get(position).getNumber()));

        String note = numbers.get(position).getNote();
        // Hidden first, so a recycled holder does not keep an earlier row's note.
        noteView.setVisibility(View.GONE);
        if (note != null) {
            // Notes equal to the 'unknown' default or empty keep the note view hidden.
            if (!note.equals("unknown") && !note.isEmpty()) {
                noteView.setText(numbers.get(position).getNote());
                noteView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class NumberViewHolder extends RecyclerView.ViewHolder {
        final TextView idView;
        final TextView nameView;
        final TextView noteView;
        final ImageView whatsappButton;
        final ImageView deleteButton;

        NumberViewHolder(Context context, View itemView, OnItemActionListener listener) {
            super(itemView);
            idView = itemView.findViewById(R.id.itemID);
            nameView = itemView.findViewById(R.id.itemName);
            noteView = itemView.findViewById(R.id.itemNote);
            whatsappButton = itemView.findViewById(R.id.btnWhatsapp);
            deleteButton = itemView.findViewById(R.id.btnDelete);

            // Each button passes the view that was clicked, since both call the same listener
            // method.
            whatsappButton.setOnClickListener(view -> onWhatsappClicked(listener, context, view));

            deleteButton.setOnClickListener(view -> onDeleteClicked(listener, context, view));
        }

        private void onWhatsappClicked(OnItemActionListener listener, Context context, View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                // removed or rebound; the value is passed on without a check.
                listener.onItemAction(context, view, getAdapterPosition());
            }
        }

        private void onDeleteClicked(OnItemActionListener listener, Context context, View view) {
            if (listener != null) {
                listener.onItemAction(context, view, getAdapterPosition());
            }
        }

    }
}
