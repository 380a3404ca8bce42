/*
 * Base fragment that turns the user-visible hint and view creation into two hooks. onFirstVisible
 * runs once per instance, the first time a view exists while the fragment is visible.
 * onVisibleChanged(true) runs on each visible hint once a view exists, and onVisibleChanged(false)
 * runs only after a reported true. Whichever of setUserVisibleHint or onViewCreated first sees
 * both a view and a visible hint fires the hooks. The flags stop repeats, and resetState in
 * onCreate and onDestroy rearms them. Subclasses also get showLoginDialog.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirolia.R;
import com.mirolia.activities.usercenter.UserLoginActivity;

/**
 * Fragment基类，处理是否懒加载
 */
public class LazyLoadFragment extends Fragment {
    private boolean needsFirstLoad;
    private View cachedView;
    private boolean reportedVisible;
    private boolean viewRecreated;
    //显示登录对话框
    protected void showLoginDialog(){
        // Uses the order-confirmation dialog layout with a new title; cancel only dismisses, while
        // confirm dismisses and then opens the login screen.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_order, null);
        TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("您还未登录，请先登录");
        dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
            }
        });
        dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismiss();
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                LazyLoadFragment.this.startActivity(intent);
            }
        });
        DialogHelper.show(getActivity(), dialogView, R.style.PopupAnimaFade);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes that arrive before the view exists are only recorded by super;
        // onViewCreated fires the hooks later.
        if (cachedView != null) {
            if (needsFirstLoad && isVisibleToUser) {
                onFirstVisible();
                needsFirstLoad = false;
            }
            if (isVisibleToUser) {
                onVisibleChanged(true);
                reportedVisible = true;
            } else if (reportedVisible) {
                reportedVisible = false;
                onVisibleChanged(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view is cached, so the hooks here fire only for the first view created
        // after resetState.
        if (cachedView == null) {
            cachedView = view;

            // Covers a hint that was set to visible before the view existed, when
            // setUserVisibleHint could not fire the hooks.
            if (getUserVisibleHint()) {
                if (needsFirstLoad) {
                    onFirstVisible();
                    needsFirstLoad = false;
                }
                onVisibleChanged(true);
                reportedVisible = true;
            }
        }
        super.onViewCreated(viewRecreated ? cachedView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }
    /**
     * Rearms the one-time first load and clears the visibility record, both at creation and at
     * destruction.
     */
    private void resetState() {
        needsFirstLoad = true;
        reportedVisible = false;
        cachedView = null;
        viewRecreated = true;
    }
    /**
     * Empty by default; subclasses override to react to each show or hide.
     */
    protected void onVisibleChanged(boolean isVisibleToUser) {
    }

    protected void onFirstVisible() {
    }
}
