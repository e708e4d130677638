package com.lormevio.accounting.apiService;

import android.content.Context;

import com.lormevio.accounting.db.User;

import java.util.List;

import io.reactivex.Single;

public interface UserService {
    Single<Long> updateUser(Context context, User user);

    Single<User> getUserById(Context context, String userId);

    Single<List<User>> getAllUsers(Context context);
}
