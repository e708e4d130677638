package com.lormevio.accounting.jz;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** 当前用户：第一次取用时生成并保存游客用户，切换用户后带出其当前账本。 */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserTest {

    @After
    public void closeDatabase() {
        DBHelper.getInstance(JZApp.getAppContext()).close();
    }

    @Test
    public void currentUserIsGeneratedThenSwitched() throws Exception {
        User guest = JZApp.getCurrentUser();
        DBHelper helper = DBHelper.getInstance(JZApp.getAppContext());
        assertNotNull(helper.getUserDao().queryForId(guest.getUserId()));
        assertNotNull(helper.getUserExtraDao().queryForId(guest.getUserId()));
        assertFalse(guest.isUserRegistered());
        assertSame(guest, JZApp.getCurrentUser());

        User other = new User("u2");
        helper.getUserDao().create(other);
        helper.getBooksTypeDao().create(new BooksType("u2", "日常账本", "#fc6eac", 0, "u2", new Date(), 1, 0, "bk_moren", 0));
        JZApp.setCurrentUser(other);
        assertEquals("u2", JZApp.getCurrentUserId());
        assertEquals("u2", PreferenceUtil.getSpData(JZApp.getAppContext(), "userId"));
        assertEquals("日常账本", JZApp.getCurrentUser().getBooksType().getName());
    }
}
