package hk.com.EldeTec.Logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACNeilsenLogToolTest {

	@Test
	public void queuesEachItemBehindTheLogAddress() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("ac", Context.MODE_PRIVATE);
		ACNeilsenLogTool tool = new ACNeilsenLogTool(sp);
		try {
			// the sender's first round (an empty queue) is over once it sleeps
			while (ACNeilsenLogTool.logThread.getState() != Thread.State.TIMED_WAITING) Thread.yield();
			tool.addLogItem("Finance_", "News_", "Index");
			tool.addLogItem("News_", "Local_", "Detail_", "42");

			assertEquals(2, sp.getInt("ACLogItemIndex", 0));
			String first = sp.getString("ACLogItem0", null);
			assertTrue(first, first.startsWith(ACNeilsenLogTool.LOG_API + ACNeilsenLogTool.RAND_NO));
			assertTrue(first, first.endsWith(ACNeilsenLogTool.EVENT_ID + "Finance_News_Index"));
			assertTrue(sp.getString("ACLogItem1", null).endsWith("News_Local_Detail_42"));
		} finally {
			tool.destoryThread();
		}
	}
}
