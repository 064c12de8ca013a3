/*
 * Fills in the satisfaction survey through the screens as a logged-in resident, then checks both
 * what is shown and what the back end stored. Step one checks age and job in a fixed order and
 * opens step two only when both are valid. Step two lists the community's questionnaire, and
 * submitting stores one answer row with an item for each question.
 */
package com.mitevia.jzsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitevia.jzsq.activity.SatisfactionResearchActivityOne;
import com.mitevia.jzsq.activity.SatisfactionResearchActivityTwo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The satisfaction survey: the resident's details, then the community's questionnaire. */
public class SurveyTest extends AppTest {

	@Test
	public void answeringTheSurveyStoresTheAnswersOfItsQuestions() throws Exception {
		login("zhangwei", "123456");
		app.tap("radio_button4");
		// Item 2 of the grid on the radio_button4 tab opens the survey's first step.
		app.item("mGridView", 2);
		app.type("etAge", "46");
		app.tap("rbMale");
		app.type("etPosition", "教师");
		app.tap("layNext");
		assertEquals(SatisfactionResearchActivityTwo.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tvQuestion: 1、您对保洁服务的满意程度")
				&& screen.contains("tvQuestion: 3、您对物业服务还有哪些建议"));
		// Question 1 is rated 4 and question 3 is answered in text. Below, item 0 (itemId 311)
		// must carry selResult 4, and item 2 (itemId 321) the typed text.
		app.play("rate ratingBar 4 in friends_display 1");
		app.type("etAnswer", "希望增加停车位");
		app.play("tap btnSubmit in friends_display 5");
		assertEquals("问卷提交成功", app.lastToast());
		assertEquals(com.mitevia.jzsq.activity.TabMainActivity.class, app.top().getClass());
		JSONObject answer = backEnd.getStore().rows("questionnaireAnswers").get(0);
		assertEquals("教师", answer.optString("job"));
		JSONArray items = answer.getJSONArray("items");
		// There are three items although only two questions were answered, so every question gets
		// an item.
		assertEquals(3, items.length());
		assertEquals(311, items.getJSONObject(0).optInt("itemId"));
		assertEquals(4, items.getJSONObject(0).optDouble("selResult"), 0);
		assertEquals(321, items.getJSONObject(2).optInt("itemId"));
		assertEquals("希望增加停车位", items.getJSONObject(2).optString("txtResult"));
	}

	@Test
	public void stepOneAsksForWhatIsMissing() {
		login("zhangwei", "123456");
		app.tap("radio_button4");
		app.item("mGridView", 2);
		app.tap("layNext");
		assertEquals("年龄不能为空", app.lastToast());
		// 200 passes the empty check but fails the 1 to 150 range. Each check stops the step, in
		// the order: age empty, age range, job empty.
		app.type("etAge", "200");
		app.tap("layNext");
		assertEquals("年龄范围为1~150岁", app.lastToast());
		app.type("etAge", "46");
		app.tap("layNext");
		assertEquals("职业不能为空", app.lastToast());
		assertEquals(SatisfactionResearchActivityOne.class, app.top().getClass());
	}
}
