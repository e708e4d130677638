package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.setup.AccountSceneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 功能中心的“我的账本”：列出用户的账本，点一个切换为当前账本，明细页跟着换账本。 */
@RunWith(RobolectricTestRunner.class)
public class BooksParentListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DBHelper.getInstance(context).close();
    }

    @Test
    public void functionCentreBookListSwitchesCurrentBook() throws Exception {
        String userId = JZApp.getCurrentUserId();
        BooksType travel = new BooksType("travel-book", "旅行账本", 1, "#529ecc", 1);
        travel.setUserId(userId);
        APIServiceManager.getInstance().getBooksTypeService().addOrModifyUserBooksType(context, travel, 0).blockingGet();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView bookName = main.findViewById(R.id.tv_book_name);
        UiWait.until(() -> "日常账本".contentEquals(bookName.getText()));

        AccountSceneActivity scene = Robolectric.buildActivity(AccountSceneActivity.class).setup().get();
        RecyclerView tools = scene.findViewById(R.id.mRecyclerView1);
        tools.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent intent = shadowOf(scene).getNextStartedActivity();
        BooksParentListActivity books = Robolectric.buildActivity(BooksParentListActivity.class, intent).setup().get();
        ListView list = books.findViewById(R.id.books_list);
        UiWait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("日常账本（当前账本）", list.getAdapter().getItem(0));
        assertEquals("旅行账本", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        UiWait.until(() -> "旅行账本（当前账本）".equals(list.getAdapter().getItem(1)));
        assertEquals("travel-book", DBHelper.getInstance(context).getUserExtraDao().queryForId(userId).getCurBooksType());
        UiWait.until(() -> "旅行账本".contentEquals(bookName.getText()));
    }
}
