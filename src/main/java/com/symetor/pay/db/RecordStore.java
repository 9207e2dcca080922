/*
 * Keeps remembered payment accounts in a single SQLite table holding an auto-increment id, the
 * encrypted account number and the masked display text. AccountCrypto encrypts the number on
 * insert and decrypts it on read, so lookups by number take the value already encrypted. Every
 * read goes through query, which returns records newest first. Callers own each instance and call
 * close when done.
 */
package com.symetor.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.symetor.pay.crypto.AccountCrypto;
import com.symetor.pay.model.AccountRecord;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * 记住的付款账号（SQLite）；账号以 AccountCrypto 的密文存储和查找
 */
public final class RecordStore extends SQLiteOpenHelper {
	private final AccountCrypto crypto = new AccountCrypto();

	public RecordStore(Context context) {
		// Database version 1; the file and table are created on the first get of a readable or
		// writable database.
		super(context, "ccbpay_records.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, acct_no TEXT, masked_acct_no TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Counts rows for an encrypted number, giving 0 when the cursor has no row.
	 */
	public int countAccount(String encryptedAcctNo) {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM account WHERE acct_no = ?", new String[] { encryptedAcctNo });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Returns the newest match, or null when none exists.
	 */
	public AccountRecord findAccount(String encryptedAcctNo) {
		List<AccountRecord> records = query("acct_no = ?", new String[] { encryptedAcctNo });
		return records.isEmpty() ? null : records.get(0);
	}

	public List<AccountRecord> getAccounts() {
		return query(null, null);
	}

	public void addAccount(AccountRecord record) throws BadPaddingException, IllegalBlockSizeException {
		ContentValues values = new ContentValues();
		// Only the number is encrypted; the masked text is stored as given.
		values.put("acct_no", crypto.encrypt(record.getCardNumber()));
		values.put("masked_acct_no", record.getDisplayText());
		getWritableDatabase().insert("account", null, values);
	}

	public void deleteAccount(int id) {
		// An id that does not exist deletes nothing.
		getWritableDatabase().delete("account", "id = ?", new String[] { String.valueOf(id) });
	}

	public void clear() {
		getWritableDatabase().delete("account", null, null);
	}

	private List<AccountRecord> query(String selection, String[] args) {
		List<AccountRecord> records = new ArrayList<AccountRecord>();
		// Ordered by id descending, so ids 1, 2, 3 come back as 3, 2, 1.
		Cursor c = getReadableDatabase().query("account", new String[] { "id", "acct_no", "masked_acct_no" }, selection, args, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				String acctNo;
				// A value that will not decrypt becomes an empty string, so one bad row does not
				// lose the rest of the list.
				try {
					acctNo = crypto.decrypt(c.getString(1));
				} catch (Exception e) {
					acctNo = "";
				}
				records.add(new AccountRecord(c.getInt(0), acctNo, c.getString(2)));
			}
		} finally {
			c.close();
		}
		return records;
	}
}
