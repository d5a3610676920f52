/*
 * Tests AccountDao on top of helper b under Robolectric. Saving an account whose tid is already
 * stored updates that row instead of adding one, and tids that contain a quote behave the same.
 * getLatestAccount returns the most recently saved account, or null while the table is empty.
 * setUp clears both singletons, so each test works against a fresh database. rows counts matching
 * rows through the helper's readable database.
 */
package com.galtaria.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.galtaria.a.a_2;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {
  private Context context;

  @Before
  public void setUp() throws Exception {
    // Both singletons outlive each test's app and its database file.
    for (Class<?> type : new Class<?>[] { AccountDao.class, b.class }) {
      // The private static field must be named instance; if it is renamed, getDeclaredField throws
      // and every test fails in setup.
      Field instance = type.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
    context = RuntimeEnvironment.getApplication();
  }

  private static a_2 account(String tid, String keyIndex, String keyTid) {
    a_2 account = new a_2();
    account.setTid(tid);
    account.setKey_index(keyIndex);
    account.setKey_tid(keyTid);
    return account;
  }

  private long rows(String tid) {
    return DatabaseUtils.queryNumEntries(b.a(context).getReadableDatabase(), "account", "tid=?", new String[] { tid });
  }

  @Test
  public void saveInsertsNewTidAndUpdatesKnownOne() {
    AccountDao dao = AccountDao.getInstance(context);
    dao.saveAccount(account("t1", "k1", "kt1"));
    dao.saveAccount(account("t1", "k2", "kt1"));
    // A tid containing a single quote must still match its own row on the second save.
    dao.saveAccount(account("O'x", "q1", "kt2"));
    dao.saveAccount(account("O'x", "q2", "kt2"));

    assertEquals(1, rows("t1"));
    assertEquals(1, rows("O'x"));
    // Two distinct tids must leave exactly two rows after four saves.
    assertEquals(2, DatabaseUtils.queryNumEntries(b.a(context).getReadableDatabase(), "account"));
    // The update to O'x is the last save, so getLatestAccount must return it.
    assertEquals("q2", dao.getLatestAccount().getKey_index());
  }

  @Test
  public void latestAccountIsNewestSavedOrNull() throws Exception {
    AccountDao dao = AccountDao.getInstance(context);
    assertNull(dao.getLatestAccount());
    dao.saveAccount(account("t1", "k1", "kt1"));
    // The pause makes the second save's dt strictly later than the first's at millisecond
    // precision, so the two can't tie. before is read after the pause, which bounds the second dt
    // from below.
    Thread.sleep(5);
    long before = System.currentTimeMillis();
    dao.saveAccount(account("t2", "k2", "kt2"));

    a_2 latest = dao.getLatestAccount();
    assertEquals("t2", latest.getTid());
    assertEquals("k2", latest.getKey_index());
    assertEquals("kt2", latest.getKey_tid());
    // dt must lie between the clock readings taken just before and just after the save.
    assertTrue(latest.getDt().getTime() >= before && latest.getDt().getTime() <= System.currentTimeMillis());
  }
}
