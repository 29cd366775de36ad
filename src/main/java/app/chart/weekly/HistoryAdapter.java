/*
 * Binds a list of heart-rate records to rows showing label, mood, bpm, status and date, each with
 * a delete button. A delete click opens a confirmation dialog. On yes, the record is removed from
 * HeartRateRepository by id and from the backing list by position, and the row is animated out.
 * The list passed in is stored as given, so removals also appear in the caller's list, and that
 * list must support remove.
 */
package app.chart.weekly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kingbrain.step.counter.heart.monitor.sleep.tracker.eye.workout.free.R;

import androidx.appcompat.content.res.AppCompatResources;

import database.HeartRateRepository;
import model.HeartRateRecord;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;

    public HistoryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void bindItem(ViewHolder vh, int pos) {

        // The holder's current adapter position is used instead of pos; the two agree during a
        // normal bind.
        int position = vh.getAdapterPosition();
        HeartRateRecord record = (HeartRateRecord) items.get(position);
        // A null or empty label hides the label view entirely, so the row closes up without a gap.
        if (record.getLabel()!=null&&!record.getLabel().isEmpty()) {
            vh.labelView.setText(record.getLabel());
            vh.labelView.setVisibility(View.VISIBLE);
        } else {
            vh.labelView.setVisibility(View.GONE);
        }

        // Mood and status are the resource text directly followed by the value, with no separator
        // added here.
        vh.moodView.setText(String.format("%s%s", context.getString(R.string.mood), record.getRating()));
        vh.bpmView.setText(String.valueOf(record.getBpm()));
        vh.statusView.setText(String.format("%s%s", context.getString(R.string.status), record.getActivity()));
        vh.dateView.setText(record.getDate());
        // The delete button passes the record id on to storage.
        vh.recordId = record.getId();
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * View holder to display each RecylerView item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView moodView;
        public TextView bpmView;
        public TextView statusView;
        public TextView dateView;
        public ImageView deleteButton;
        public int recordId;

        public ViewHolder(View root, Context context) {
            super(root);
            // Each holder sets the adapter's context to the one passed in. onCreateViewHolder
            // passes the adapter's own context, so it stays the same.
            HistoryAdapter.this.context = context;
            labelView = root.findViewById(R.id.label);
            moodView = root.findViewById(R.id.mood);
            bpmView = root.findViewById(R.id.bpm);
            statusView = root.findViewById(R.id.status);
            dateView = root.findViewById(R.id.item_date);

            deleteButton = root.findViewById(R.id.alarmDeleteBtn);
            deleteButton.setOnClickListener(ViewHolder.this::onDeleteClick);
        }

        private void showDeleteConfirm(int recordId, int adapterPosition) {
            // The dialog is not cancelable, so it closes only through yes or no. Yes uses the id
            // and position captured at click time.
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_delete_dialog))
                    .setTitle(context.getString(R.string.delete_confrim))
                    .setPositiveButton(context.getString(R.string.yes), (d, i) -> deleteItem(adapterPosition, recordId, d, i))
                    .setNegativeButton(context.getString(R.string.no), ViewHolder::dismissDialog)
                    .create().show();
        }

        /**
         * The arguments come in the other order from showDeleteConfirm's. Storage is deleted by id,
         * the list by index.
         */
        private void deleteItem(int adapterPosition, int recordId, DialogInterface d, int i) {

            Log.i("REPORT", "before delete item : "+adapterPosition+"--"+items.size()+"=="+recordId);
            // Storage is deleted first, then the list entry is removed and notifyItemRemoved
            // called, so only that row animates out rather than the whole list rebinding.
            HeartRateRepository repository = new HeartRateRepository(context);
            repository.deleteRecord(recordId);
            items.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            d.dismiss();
        }

        private static void dismissDialog(DialogInterface d, int i) {
            d.dismiss();
        }

        private void onDeleteClick(View v) {
            // recordId was stored by bindItem, so it belongs to the record last bound to this row.
            showDeleteConfirm(this.recordId, getAdapterPosition());
        }
    }
}
