/*
 * A grid of photos for picking up to Constant.ALBUM_PICK_COUNT_MAX items, plus camera rows for
 * beans whose type is not 0. Selections live in pickMap, keyed by adapter position and kept in tap
 * order. After each change, calculateCheckDataIndex renumbers the picked beans so each selected
 * row shows its 1-based order. The host reads the picks through getCheckMap and is told of photo
 * and camera taps through IPhotoPicker.
 */
package com.dorvalia.screen.capture.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.weight.roundimage.RoundedImageView;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.MyApplication;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.PhotoPickBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterPhotoPicker extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<PhotoPickBean> dataList = new ArrayList<PhotoPickBean>();
    /**
     * The insertion order of this LinkedHashMap is the order of selection, which
     * calculateCheckDataIndex turns into operateIndex values. getCheckMap hands out this live map
     * itself.
     */
    private LinkedHashMap<Integer, PhotoPickBean> pickMap = new LinkedHashMap<Integer, PhotoPickBean>();
    private Context context;
    private int ITEM_NORMAL = 1;
    private int ITEM_CAMERA = 2;
    private IPhotoPicker iPhotoPicker;

    public AdapterPhotoPicker(Context context)
    {
        this.context = context;
    }

    public void setIPhotoPicker(IPhotoPicker iPhotoPicker)
    {
        this.iPhotoPicker = iPhotoPicker;
    }

    public void setDataList(List<PhotoPickBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_NORMAL)
        {
            return new PhotoVH(LayoutInflater.from(context).inflate(R.layout.item_photo, null));
        }
        else
        {
            // Camera rows get their own holder, so they bind in the camera branch, not as photos.
            return new CameraVH(LayoutInflater.from(context).inflate(R.layout.item_photo_camera, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof PhotoVH)
        {
            PhotoVH photoVH = (PhotoVH) holder;
            // The cell height fits a three-column grid with four x30 gaps. For example, a 1080 px
            // screen with x30 = 30 px gives (1080 - 120) / 3 = 320.
            photoVH.rlPhoto.getLayoutParams().height = (int) ((MyApplication.getScreenWidth() - context.getResources().getDimension(R.dimen.x30) * 4) / 3);
            photoVH.rlPhoto.setOnClickListener(new OnMultiClickListener()
            {
                private short[] encodedChars = {13228, -16052, -2725, -11806, -4696, 9048, 11808, 11362, -1804};

                @Override
                public void onMultiClick(View v)
                {
                    // Tapping a picked photo unpicks it. Tapping an unpicked one adds it, unless
                    // the limit is already reached; then a toast reports the limit and nothing
                    // else changes.
                    if (pickMap.containsKey(position))
                    {
                        pickMap.remove(position);
                    }
                    else
                    {
                        if (pickMap.size() >= Constant.ALBUM_PICK_COUNT_MAX)
                        {
                            // The message is assembled from two decoded slices of encodedChars,
                            // entries 0–7 and entry 8, placed around the limit value.
                            ToastUtil.showToast(context, decodeString(0, 8, -23643) + Constant.ALBUM_PICK_COUNT_MAX + decodeString(8, 9, -18722));
                            return;
                        }
                        pickMap.put(position, dataList.get(position));
                    }
                    // Renumbering happens before the host callback and the full refresh. Unpicking
                    // one photo shifts the numbers shown on other rows. For example, picks A, B, C
                    // show 1, 2, 3; unpicking A makes B and C show 1 and 2.
                    calculateCheckDataIndex();
                    if (iPhotoPicker != null)
                    {
                        iPhotoPicker.clickItem(position);
                    }
                    notifyDataSetChanged();
                }

                // Decodes the characters in [start, end) of encodedChars with the given key
                private String decodeString(int start, int end, int key)
                {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++)
                    {
                        chars[i] = (char) (encodedChars[start + i] ^ key);
                    }
                    return new String(chars);
                }
            });
            // operateIndex is 0-based, so the badge shows it plus one. Unpicked rows clear both
            // the text and the selected state, because holders are reused across positions.
            if (pickMap.containsKey(position))
            {
                photoVH.tvIndex.setSelected(true);
                photoVH.tvIndex.setText("" + (dataList.get(position).getOperateIndex() + 1));
            }
            else
            {
                photoVH.tvIndex.setSelected(false);
                photoVH.tvIndex.setText("");
            }

            // An exception from loading the image leaves the row without a picture instead of
            // propagating out of the bind.
            try
            {
                ImageLoader.load(new File(dataList.get(position).getPhotoPath()), photoVH.rivPhoto);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            holder.itemView.setOnClickListener(new OnMultiClickListener()
            {
                @Override
                public void onMultiClick(View v)
                {
                    if (iPhotoPicker != null)
                    {
                        iPhotoPicker.clickCamera();
                    }
                }
            });
        }
    }

    /**
     * Walks pickMap in insertion order and gives each bean its 0-based rank. Calling put on an
     * existing key only replaces the value, so neither the order nor the size changes during the
     * iteration.
     */
    private void calculateCheckDataIndex()
    {
        int index = 0;
        for (Map.Entry<Integer, PhotoPickBean> entry : pickMap.entrySet())
        {
            PhotoPickBean pickItem = entry.getValue();
            pickItem.setOperateIndex(index);
            pickMap.put(entry.getKey(), pickItem);
            index++;
        }
    }

    public LinkedHashMap<Integer, PhotoPickBean> getCheckMap()
    {
        return pickMap;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is a photo; every other type is treated as a camera row.
        if (dataList.get(position).getType() == 0)
        {
            return ITEM_NORMAL;
        }
        return ITEM_CAMERA;
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    public class PhotoVH extends RecyclerView.ViewHolder
    {
        private RelativeLayout rlPhoto;
        private RoundedImageView rivPhoto;
        private TextView tvIndex;

        public PhotoVH(@NonNull View itemView)
        {
            super(itemView);
            rlPhoto = itemView.findViewById(R.id.rlPhoto);
            rivPhoto = itemView.findViewById(R.id.rivPhoto);
            tvIndex = itemView.findViewById(R.id.tvIndex);
        }
    }

    public class CameraVH extends RecyclerView.ViewHolder
    {
        public CameraVH(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    /**
     * clickItem fires only after a pick or unpick has actually happened, not when the limit blocks
     * the tap. clickCamera fires for any tap on a camera row.
     */
    public interface IPhotoPicker
    {
        void clickCamera();

        void clickItem(int position);
    }
}
