/*
 * Switches which fragment fills a container by swapping between tab objects that each carry a
 * fragment class and, once created, its fragment instance. changeTabs detaches the old tab's
 * fragment, creates or reattaches the new one, and updates both tabs' selected flags, all in one
 * transaction. clearTabs removes every fragment the manager holds. Subclasses supply the Context
 * used to instantiate fragments.
 */
package com.dorvalia.screen.capture.view.activity.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorvalia.common.weight.CustomerFrameLayout;

import java.util.List;

public abstract class BaseTabActivity<T extends CustomerFrameLayout> extends BaseActivity
{
    protected abstract Context getContext();

    protected T changeTabs(T oldTabInfo, T newTabInfo, int fragmentContent)
    {
        // The same tab, or both null, means nothing changes, so no transaction is begun.
        if (oldTabInfo == newTabInfo)
        {
            return newTabInfo;
        }
        T currentInfo = null;
        // 隐藏碎片
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (oldTabInfo != null)
        {
            ft.detach(oldTabInfo.getmFragment());
            oldTabInfo.setSelected(false);
        }

        if (newTabInfo != null)
        {
            currentInfo = newTabInfo;
            // On the first visit the fragment is built from the tab's class and tagged with the
            // class name. Later visits reattach the instance stored on the tab instead of creating
            // another.
            if (newTabInfo.getmFragment() == null)
            {
                Fragment fragment = Fragment.instantiate(getContext(), newTabInfo.getmClass().getName(), null);
                newTabInfo.setmFragment(fragment);
                ft.add(fragmentContent, fragment, newTabInfo.getmClass().getName());
            }
            else
            {
                ft.attach(newTabInfo.getmFragment());
            }
            newTabInfo.setSelected(true);
        }

        // commitAllowingStateLoss lets the switch be scheduled even after the activity has saved
        // its state. The method returns null when newTabInfo is null.
        ft.commitAllowingStateLoss();
        return currentInfo;
    }

    protected void clearTabs()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        if (allFragments != null && allFragments.size() > 0)
        {
            for (Fragment fragment : allFragments)
            {
                ft.remove(fragment);
            }
            // commitNow applies the removals before returning. The commit is skipped entirely when
            // the manager has no fragments.
            ft.commitNow();
        }
    }
}
