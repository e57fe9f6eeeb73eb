/*
 * Renders menu entries as two row kinds chosen by MenuBean.getType(). Type 1 becomes a clickable
 * tile with an image, a title and a fixed y300 height; any other type becomes an empty placeholder
 * row. getItemViewType decides the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the tile rows. Taps on tiles are forwarded to IMainMenu with the row
 * position.
 */
package com.dorvalia.screen.capture.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.ImageLoader;
import com.dorvalia.common.util.OnMultiClickListener;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterMainMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder. They only
     * need to differ from each other.
     */
    private int ITEM_NORMAL = 1;
    private int ITEM_EMPTY = 2;
    private List<MenuBean> dataList = new ArrayList<MenuBean>();
    private Context context;
    private IMainMenu iMainMenu;

    public AdapterMainMenu(Context context)
    {
        this.context = context;
    }

    public void setIMainMenu(IMainMenu iMainMenu)
    {
        this.iMainMenu = iMainMenu;
    }

    public void setDataList(List<MenuBean> dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Any viewType other than ITEM_NORMAL falls through to the empty layout.
        if (viewType == ITEM_NORMAL)
        {
            return new MenuVH(LayoutInflater.from(context).inflate(R.layout.item_main_menu, null));
        }
        else
        {
            return new EmptyVH(LayoutInflater.from(context).inflate(R.layout.item_main_menu_empty, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Dispatches on the holder's class rather than the view type. EmptyVH rows have no views
        // to fill.
        if (holder instanceof MenuVH)
        {
            MenuVH menuVH = (MenuVH) holder;
            // The image comes from the resource id given by getImgRes.
            ImageLoader.load(dataList.get(position).getImgRes(), menuVH.ivImg);
            menuVH.rlAll.setOnClickListener(new OnMultiClickListener()
            {
                @Override
                public void onMultiClick(View v)
                {
                    if (iMainMenu != null)
                    {
                        iMainMenu.clickItem(position);
                    }
                }
            });
            menuVH.tvBtn.setText(dataList.get(position).getTitle());
            // The height is written into the existing layout params on every bind, overriding
            // whatever the inflated layout specified.
            menuVH.rlAll.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.y300);
        }
        else
        {
        }
    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only type 1 maps to a tile. For example, types 0, 2 or -1 all produce ITEM_EMPTY.
        if (dataList.get(position).getType() == 1)
        {
            return ITEM_NORMAL;
        }
        return ITEM_EMPTY;
    }

    public class MenuVH extends RecyclerView.ViewHolder
    {
        private ImageView ivImg;
        private TextView tvBtn;
        private RelativeLayout rlAll;

        public MenuVH(@NonNull View itemView)
        {
            super(itemView);
            ivImg = itemView.findViewById(R.id.ivImg);
            tvBtn = itemView.findViewById(R.id.tvBtn);
            rlAll = itemView.findViewById(R.id.rlAll);
        }
    }

    /**
     * A placeholder holder with no looked-up views.
     */
    public class EmptyVH extends RecyclerView.ViewHolder
    {

        public EmptyVH(@NonNull View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Implemented by the host to handle a tile tap by adapter position. It is never called for
     * empty rows.
     */
    public interface IMainMenu
    {
        void clickItem(int position);
    }
}
