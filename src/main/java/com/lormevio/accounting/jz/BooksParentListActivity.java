package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.data.AccountBookInfo;
import com.lormevio.accounting.db.UserExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 账本列表：用户的个人账本（或 isShare 时参与的共享账本），点一个设为当前账本。
 */
public class BooksParentListActivity extends BaseActivity {
    private static final String PARAM_PARENT_TYPE = "PARAM_PARENT_TYPE";
    private static final String PARAM_IS_SHARE = "PARAM_IS_SHARE";
    private static final String PARAM_FINISH_ON_SWITCH = "PARAM_FINISH_ON_SWITCH";

    private final List<AccountBookInfo> books = new ArrayList<>();
    private ListView listView;
    private View emptyView;

    /**
     * @param parentType     只列这个父类型的账本，-1 为全部
     * @param isShare        列共享账本（否则个人账本）
     * @param finishOnSwitch 切换账本后关闭本页
     */
    public static Intent getStartIntent(Context context, int parentType, boolean isShare, boolean finishOnSwitch) {
        return new Intent(context, BooksParentListActivity.class)
                .putExtra(PARAM_PARENT_TYPE, parentType)
                .putExtra(PARAM_IS_SHARE, isShare)
                .putExtra(PARAM_FINISH_ON_SWITCH, finishOnSwitch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_parent_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final boolean isShare = getIntent().getBooleanExtra(PARAM_IS_SHARE, false);
        setTitle(isShare ? R.string.books_share_title : R.string.books_list_title);
        listView = findViewById(R.id.books_list);
        emptyView = findViewById(R.id.tv_books_empty);
        listView.setOnItemClickListener((parent, view, position, id) -> switchBook(books.get(position)));
        loadData(isShare, getIntent().getIntExtra(PARAM_PARENT_TYPE, -1));
    }

    private void loadData(boolean isShare, int parentType) {
        addDisposable(APIServiceManager.getInstance().getBooksTypeService()
                .getUserAccountBooksInfo(this, JZApp.getCurrentUserId())
                .compose(JZApp.<List<AccountBookInfo>>workerSThreadChange())
                .subscribe(list -> {
                    books.clear();
                    for (AccountBookInfo info : list) {
                        if (info.isShareBook == isShare && (parentType == -1 || info.parentType == parentType)) {
                            books.add(info);
                        }
                    }
                    showBooks();
                }, e -> showToast(R.string.setup_load_failed)));
    }

    private void showBooks() {
        String currentId = JZApp.getCurrentUser().getUserExtra().getCurBooksType();
        List<String> lines = new ArrayList<>();
        for (AccountBookInfo info : books) {
            lines.add(info.bookId.equals(currentId) ? getString(R.string.books_item_current, info.bookName) : info.bookName);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 记下新的当前账本（UserExtra），通知各页按新账本刷新 */
    private void switchBook(AccountBookInfo info) {
        UserExtra extra = JZApp.getCurrentUser().getUserExtra();
        extra.setCurBooksType(info.bookId);
        extra.setAccountBook(info.toAccountBook());
        addDisposable(APIServiceManager.getInstance().getUserExtraService().updateUserExtra(this, extra)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> {
                    JZApp.getEBus().post(new AccountBookEvent(2, info.isShareBook));
                    showToast(getString(R.string.books_switched, info.bookName));
                    if (getIntent().getBooleanExtra(PARAM_FINISH_ON_SWITCH, false)) {
                        finish();
                    } else {
                        showBooks();
                    }
                }, e -> showToast(R.string.setup_save_failed)));
    }
}
