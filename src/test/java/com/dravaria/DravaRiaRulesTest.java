/*
 * Feeds fixed JSON replies to several runners and checks what lands in the Event. A code of 0
 * succeeds with data as return param 0. A non-zero code fails with msg as that param and also as a
 * toast. A failed page reply returns null and keeps the page count of the last good page. The last
 * test checks that getUrlParam matches a name only after an ampersand.
 */
package com.dravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.travelguide.TEventCode;
import com.garbenor.core.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DravaRiaRulesTest {

	@Test
	public void codeZeroGivesDataAndSuccess() {
		Event event = new Event(TEventCode.Check_Attention, 7L);
		new CheckAttentionRunner().parseResult(event, "{\"code\":0,\"msg\":\"ok\",\"data\":\"true\"}");
		assertTrue(event.isSuccess());
		assertEquals("true", event.getReturnParamAtIndex(0));
	}

	@Test
	public void errorCodeGivesMessageAndToast() {
		Event event = new Event(TEventCode.Requset_Job, 3L, 9L);
		new RequestJobRunnerJson().parseResult(event, "{\"code\":2,\"msg\":\"请先登录\",\"data\":\"\"}");
		// The toast reaches ShadowToast only once the main looper has run what was posted to it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(event.isSuccess());
		assertEquals("请先登录", event.getReturnParamAtIndex(0));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageDataKeepsPageCountOfLastGoodPage() {
		SelectNoticeRunnerJson runner = new SelectNoticeRunnerJson();
		Event event = new Event(TEventCode.Select_Notice, 20, 0);
		assertEquals("[]", runner.getPageDataParseResult(event, "{\"code\":0,\"countpage\":3,\"data\":\"[]\"}"));
		assertEquals(3, runner.getMaxPage());
		// The failing reply's countpage of 0 does not overwrite the 3 kept from the earlier page.
		assertNull(runner.getPageDataParseResult(event, "{\"code\":1,\"msg\":\"x\",\"countpage\":0}"));
		assertEquals(3, runner.getMaxPage());
	}

	@Test
	public void urlParamIsFoundOnlyAfterAnAmpersand() {
		DravaRia runner = new PostRunner();
		assertEquals("7", runner.getUrlParam("a?x=1&p=7&q=2", "p"));
		assertEquals("2", runner.getUrlParam("a?x=1&p=7&q=2", "q"));
		// x follows the question mark, not an ampersand, so the lookup yields an empty string
		// rather than "1".
		assertEquals("", runner.getUrlParam("a?x=1&p=7&q=2", "x"));
	}
}
