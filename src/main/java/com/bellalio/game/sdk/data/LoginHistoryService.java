/*
 * Reads and writes the login_history table that ManageDatabase creates, where rows hold uid,
 * account, password, p2, game name and the last login time in epoch milliseconds. saveOrUpdate
 * records a login: it looks up the account and game pair, then updates that row or inserts a new
 * one. Lookups map rows by column position, so they depend on the table's column order. Each
 * method asks the helper for the writable database and closes any cursor it opens before
 * returning.
 */
package com.bellalio.game.sdk.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bellalio.game.sdk.data.bean.LoginHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 登入历史
 */
public class LoginHistoryService {

    private ManageDatabase dbManger;

    public LoginHistoryService(Context context) {
        dbManger = new ManageDatabase(context);
    }

    /**
     * 保存新登录用户信息
     *
     * @param loginHistory
     */
    public void save(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // last_login_time is taken from the clock here, not from the object.
        database.execSQL("insert into login_history(uid,account,password,p2,game_name,last_login_time) values(?,?,?,?,?,?)",
                new Object[]{loginHistory.getUid(), loginHistory.getAccount(), loginHistory.getPassword(),
                        loginHistory.getP2(), loginHistory.getGameName(), System.currentTimeMillis()});
    }

    /**
     * 更新用户信息
     *
     * @param loginHistory
     */
    public void update(LoginHistory loginHistory) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Rows are matched on account and game name, and game_name is set to that same value, so
        // only password, p2 and the time change. Every matching row is updated.
        database.execSQL("update login_history set password=?,p2=?,game_name=?,last_login_time=? where account=? and game_name=?",
                new Object[]{loginHistory.getPassword(), loginHistory.getP2(), loginHistory.getGameName(),
                        System.currentTimeMillis(), loginHistory.getAccount(), loginHistory.getGameName()});
    }

    public LoginHistory findByAccountGame(String account, String gameName) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where account=? and game_name=?", new String[]{account, gameName});

        // Only the first matching row is read. The seven columns arrive in table order: id, uid,
        // account, password, p2, game_name, last_login_time.
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    public LoginHistory findByAccount(String account) {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Ignores the game and returns the first row for the account in whatever order SQLite
        // yields it.
        Cursor cursor = database.rawQuery("select * from login_history where account=? ", new String[]{account});

        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }

    /**
     * 保存或者更新用户信息
     *
     * @param loginHistory
     */
    public void saveOrUpdate(LoginHistory loginHistory) throws Exception {
        LoginHistory existing = findByAccountGame(loginHistory.getAccount(), loginHistory.getGameName());
        if (existing != null) {
            // An empty incoming password keeps the stored one, so a re-login without a password
            // does not erase it.
            if (TextUtils.isEmpty(loginHistory.getPassword())) {
                loginHistory.setPassword(existing.getPassword());
            }
            update(loginHistory);
        } else {
            save(loginHistory);
        }
    }

    /**
     * 根据账号来更新密码
     */
    public void updatePwd(String account, String newPwd) throws Exception {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Changes the password on every game row for the account.
        database.execSQL("update login_history set password=? where account=?", new Object[]{newPwd, account});
    }

    /**
     * 根据id查找
     *
     * @param id
     * @return
     */
    public LoginHistory findbyid(Integer id) throws Exception {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from login_history where id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            LoginHistory loginHistory = new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6));
            cursor.close();
            return loginHistory;
        }
        cursor.close();
        return null;
    }


    /**
     * 删除用户信息
     *
     * @param ids
     */
    public void delete(Integer... ids) {
        // With no ids nothing runs. For ids 3 and 7 the loop builds "?,?", and the statement
        // becomes delete ... where id in(?,?) with the ids bound in order.
        if (ids.length > 0) { // 判断是否存在要删除的id
            StringBuilder sb = new StringBuilder();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1); // 去除最后一个","字符
            SQLiteDatabase database = dbManger.getWritableDatabase();
            database.execSQL("delete from login_history where id in(" + sb + ")", (Object[]) ids);
        }
    }


    /**
     * 获取用户登入历史信息
     *
     * @return
     */
    public List<LoginHistory> getAll() throws Exception {
        List<LoginHistory> loginHistories = new ArrayList<>();
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // Newest first. The times are stored as 13-digit text in a varchar column, so text
        // ordering matches time order.
        Cursor cursor = database.rawQuery("select * from login_history h order by h.last_login_time desc", new String[]{});
        while (cursor.moveToNext()) {
            loginHistories.add(new LoginHistory(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return loginHistories;
    }


    /**
     * 获取用户登入历史信息总条数
     */
    public long getcount() {
        SQLiteDatabase database = dbManger.getWritableDatabase();
        // count(*) returns a single row, which is read here as a long.
        Cursor cursor = database.rawQuery("select count(*) from login_history", null);
        if (cursor.moveToLast()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }
}
