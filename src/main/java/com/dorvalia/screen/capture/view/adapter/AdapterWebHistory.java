/*
 * Lists web history entries, each showing a title and an address, and forwards a tap on the whole
 * row to IHistory with its position. setDataList swaps in the caller's list and redraws all rows.
 */
package com.dorvalia.screen.capture.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.HistoryWebBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterWebHistory extends RecyclerView.Adapter<AdapterWebHistory.HistoryVH>
{
    private List<HistoryWebBean> dataList = new ArrayList<HistoryWebBean>();
    private Context context;
    private IHistory iHistory;

    public AdapterWebHistory(Context context)
    {
        this.context = context;
    }

    public void setIHistory(IHistory iHistory)
    {
        this.iHistory = iHistory;
    }

    public void setDataList(List<HistoryWebBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new HistoryVH(LayoutInflater.from(context).inflate(R.layout.item_history_web, null));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryVH holder, final int position)
    {
        // The listener is reattached on every bind, so a reused row reports the position it is
        // currently bound to. Taps are dropped when no IHistory is set.
        holder.llAll.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                if (iHistory != null)
                {
                    iHistory.onClickItem(position);
                }
            }
        });
        // Title and address are copied from the bean as they are, with no formatting.
        holder.tvTitle.setText(dataList.get(position).getTitle());
        holder.tvAdd.setText(dataList.get(position).getAddress());
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    /**
     * Caches the clickable container and the two text views, looked up once when the holder is
     * created.
     */
    public class HistoryVH extends RecyclerView.ViewHolder
    {
        private LinearLayout llAll;
        private TextView tvTitle;
        private TextView tvAdd;

        public HistoryVH(@NonNull View itemView)
        {
            super(itemView);
            llAll = itemView.findViewById(R.id.llAll);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAdd = itemView.findViewById(R.id.tvAdd);
        }
    }

    /**
     * A separate type from AdapterMainHistory.IHistory, with a differently named method,
     * onClickItem. A host serving both lists implements both interfaces.
     */
    public interface IHistory
    {
        void onClickItem(int position);
    }
}
