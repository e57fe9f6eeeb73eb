/*
 * Shows history images as a horizontal-style strip of thumbnails loaded from each bean's absolute
 * file path, and reports taps back through IHistory by adapter position. setDataList replaces the
 * whole list and redraws every row.
 */
package com.dorvalia.screen.capture.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.weight.roundimage.RoundedImageView;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.HistoryPicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterMainHistory extends RecyclerView.Adapter<AdapterMainHistory.HistoryVH>
{
    /**
     * Starts empty, so getItemCount returns 0 before setDataList is called. setDataList keeps the
     * caller's list reference rather than copying it.
     */
    private List<HistoryPicBean> dataList = new ArrayList<HistoryPicBean>();
    private Context context;
    private IHistory iHistory;

    public AdapterMainHistory(Context context)
    {
        this.context = context;
    }

    public void setIHistory(IHistory iHistory)
    {
        this.iHistory = iHistory;
    }

    public void setDataList(List<HistoryPicBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new HistoryVH(LayoutInflater.from(context).inflate(R.layout.item_history, null));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryVH holder, int position)
    {
        // The cast requires ivImg to sit inside a RelativeLayout in item_history. Width is fixed
        // to x160 and every row gets an x30 left margin. Only the last row also gets an x30 right
        // margin. For example, with 3 items, position 2 gets both margins while positions 0 and 1
        // get the left one only.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivImg.getLayoutParams();
        layoutParams.width = (int) context.getResources().getDimension(R.dimen.x160);
        if (position == dataList.size() - 1)
        {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.x30), 0, (int) context.getResources().getDimension(R.dimen.x30), 0);
        }
        else
        {
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.x30), 0, 0, 0);
        }

        // The path comes from getResPathAbs, so the bean must hold an absolute file path.
        ImageLoader.load(new File(dataList.get(position).getResPathAbs()), holder.ivImg);
        // Taps go through OnMultiClickListener, and the callback is skipped when no IHistory has
        // been set.
        holder.ivImg.setOnClickListener(new OnMultiClickListener()
        {
            @Override
            public void onMultiClick(View v)
            {
                if (iHistory != null)
                {
                    iHistory.clickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public class HistoryVH extends RecyclerView.ViewHolder
    {
        private RoundedImageView ivImg;

        public HistoryVH(@NonNull View itemView)
        {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
        }
    }

    /**
     * Implemented by the host to react to a thumbnail tap. It receives the adapter position the
     * row was bound at.
     */
    public interface IHistory
    {
        void clickItem(int position);
    }
}
