/*
 * Shows each photo by decoding the file at getPhotoPath into a Bitmap and handing it to
 * ImageLoader. The adapter has no click callbacks; setDataList replaces the list and redraws.
 */
package com.dorvalia.screen.capture.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.PhotoPickBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterPicLoop extends RecyclerView.Adapter<AdapterPicLoop.LoopVH>
{
    private List<PhotoPickBean> dataList = new ArrayList<PhotoPickBean>();
    private Context context;

    public AdapterPicLoop(Context context)
    {
        this.context = context;
    }

    public void setDataList(List<PhotoPickBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LoopVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new LoopVH(LayoutInflater.from(context).inflate(R.layout.item_pic_loop, null));
    }

    @Override
    public void onBindViewHolder(@NonNull LoopVH holder, int position)
    {
        // Because no options are passed, decodeFile reads the image at full resolution on every
        // bind. It returns null when the file cannot be decoded, and that null is passed on to
        // ImageLoader unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(dataList.get(position).getPhotoPath());
        ImageLoader.load(bitmap, holder.ivImg);
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public class LoopVH extends RecyclerView.ViewHolder
    {
        private ImageView ivImg;
        private ImageView ivLoop;

        public LoopVH(@NonNull View itemView)
        {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            ivLoop = itemView.findViewById(R.id.ivLoop);
        }
    }
}
