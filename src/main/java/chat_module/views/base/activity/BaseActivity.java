package chat_module.views.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import chat_module.presenters.BasePresenter;

/**
 * Base of the chat screens. onCreate sets the layout, makes the presenter, then binds the views
 * (initVariables) and loads the data (initData), so both may use the presenter. A screen without a
 * presenter returns null from initPresenter.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResources());
        presenter = initPresenter();
        initVariables(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutResources();

    protected abstract void initVariables(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract P initPresenter();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null)
            presenter.onViewDestroy();
        super.onDestroy();
    }
}
