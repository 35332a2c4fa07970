/*
 * Base fragment that finds its own layout by naming convention, keeps the host activity and offers
 * a hook that runs once that activity is created. onAttach must run first, because onCreateView
 * resolves the layout through mActivity. If no layout with the derived name exists, a TextView
 * with a hint is shown instead of failing. replaceFragment swaps the content of this fragment's
 * own container.
 */
package cn.alrolix.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setting a listener also makes the root clickable, so taps on its empty areas are
        // consumed instead of reaching views behind it.
        view.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String layoutName = getLoadDefautLayoutName();
        // getIdentifier returns 0 when no layout of that name exists in this package.
        int layoutID = mActivity.getResources().getIdentifier(layoutName, "layout", mActivity.getPackageName());
        View inflate;
        if (layoutID == 0) {
            TextView view = new TextView(mActivity);
            inflate = view;
            view.setText("没有找到布局文件" + layoutName + ".xml，请复写当前Fragment的onCreateView方法，为当前Fragment指定一个视图");
        } else {
            // Inflated with a null parent, so layout_ attributes on the XML root are ignored.
            inflate = inflater.inflate(layoutID, null);
        }
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreateActivityFinish();
    }

    protected String getLoadDefautLayoutName() {
        // For example cn.alrolix.ui.HomeFragment gives "homefragment", and a nested class keeps its
        // '$', as in "outer$inner"; override to choose another layout name.
        String[] arrays = getClass().getName().split("\\.");
        return arrays[arrays.length - 1].toLowerCase(Locale.getDefault());
    }

    /**
     * 替换fragment使用
     *
     * @param fragment       fragment
     * @param isAddBackStack 是否添加backStack
     */
    protected  void replaceFragment(Fragment fragment,
                                                    boolean isAddBackStack,
                                                    int enterAnimation, int exitAnimation) {
        // Replaces whatever is in the container this fragment sits in, including this fragment
        // itself; the same animations are reused when the change is popped.
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
        transaction.replace(this.getId(), fragment);
        if (isAddBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss goes through even after state is saved, though the change may
        // then be lost on restore.
        if (mActivity != null && !mActivity.isFinishing()) {
            // Activity 已关闭时不再提交
            transaction.commitAllowingStateLoss();
        }
    }



    /**
     * Called from onActivityCreated, after the host activity's onCreate has finished, so
     * subclasses can use the activity's views here.
     */
    protected abstract void onCreateActivityFinish();

}
