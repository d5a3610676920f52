/*
 * Stores and reads back rows of the "account" table through the shared b instance: saveAccount
 * inserts or updates a record keyed by its tid and stamps it with the current time, and
 * getLatestAccount rebuilds the record with the newest stamp as an a_2. The DAO is a single
 * process-wide instance built from the first Context passed in.
 */
package com.galtaria.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galtaria.a.a_2;

import java.util.Date;

/**
 * 账户dao
 */
public final class AccountDao {

	private static AccountDao instance;
	private b database;

	public static AccountDao getInstance(Context context) {
		if (instance == null) {
			instance = new AccountDao(context);
		}
		return instance;
	}

	private AccountDao(Context context) {
		database = b.a(context);
	}

	/**
	 * 把交易&摘要保存在数据库里
	 */
	public final void saveAccount(a_2 account) {
		database.a();
		try {
			ContentValues values = new ContentValues();

			// tid作为字符串字面量拼入条件，单引号转义
			String tid = account.getTid();
			// The literal doubles embedded quotes, so a tid of O'Neil becomes the condition
			// tid='O''Neil'. A null tid matches rows whose tid is null, and the first column of
			// the returned cursor is read below as the number of matches.
			Cursor cursor = database.a("account", new String[] { "count(0)" },
					tid == null ? "tid is null" : "tid='" + tid.replace("'", "''") + "'", null);
			if (cursor.moveToFirst()) {

				// 保存该条交易&摘要
				values.put("key_index", account.getKey_index());
				values.put("key_tid", account.getKey_tid());
				// dt holds the save time in milliseconds, and getLatestAccount sorts on it, so
				// saving an existing tid again makes that row the latest.
				values.put("dt", System.currentTimeMillis());
				if (cursor.getInt(0) > 0) {
					// 已经保存过该数据，更新
					database.a("account", new String[] { "tid" },
							new String[] { account.getTid() }, values);
				} else {
					// 没有存过，插入
					values.put("tid", account.getTid());
					database.a("account", values);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取最晚的交易
	 */
	public final a_2 getLatestAccount() {

		a_2 resp = null;// 返回对象

		Cursor cs = null;
		database.a();
		try {
			// 查询最晚一条交易信息
			cs = database.a("account", new String[] { "tid", "key_index",
					"key_tid", "dt" }, null, "dt desc limit 0,1");

			// 是否存在记录
			if (cs.moveToFirst()) {
				resp = new a_2();
				resp.setTid(cs.getString(0));
				resp.setKey_index(cs.getString(1));
				resp.setKey_tid(cs.getString(2));
				resp.setDt(new Date(cs.getLong(3)));
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// 关闭结果集
			if (cs != null) {
				cs.close();
			}
		}

		return resp;
	}

}
