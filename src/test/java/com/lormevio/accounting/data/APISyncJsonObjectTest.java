package com.lormevio.accounting.data;

import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 同步文件：上传时写出的各表行，在服务器返回的文件里按同一格式读回为 X.Raw。 */
@RunWith(RobolectricTestRunner.class)
public class APISyncJsonObjectTest {

    @Test
    public void syncFileRoundTrip() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sync.json");
        APISyncJsonObject writer = new APISyncJsonObject(file, false);
        writer.setCode(1);
        User user = new User("u1");
        user.setUpdateTime(new Date(0));
        writer.setUserList(Collections.singletonList(user));
        FundAccount.Raw fund = new FundAccount.Raw();
        fund.fundId = "u1-1";
        fund.parent = "1";
        fund.updateTime = "2026-01-02 03:04:05.006";
        writer.setFundAccountList(Collections.singletonList(fund));
        writer.finishWrite();

        // 服务器的返回把各表放在 results.data 下
        String tables = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        File response = new File(file.getParentFile(), "response.json");
        Files.write(response.toPath(), ("{\"code\":1,\"results\":{\"currVersion\":9,\"data\":" + tables + "}}").getBytes(StandardCharsets.UTF_8));
        APISyncJsonObject reader = new APISyncJsonObject(response, true);
        assertEquals(1, reader.getCode());
        assertEquals(9, reader.getTime());
        Iterator<User.Raw> users = reader.getUserList();
        User.Raw userRaw = users.next();
        assertEquals("u1", userRaw.userId);
        assertEquals(new Date(0), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(userRaw.updateTime));
        assertFalse(users.hasNext());
        FundAccount.Raw read = reader.getFundAccountList().next();
        assertEquals("1", read.parent);
        assertEquals(fund.updateTime, read.updateTime);
        assertFalse(reader.getWishes().hasNext());
    }
}
