/*
 * Holder for one survey item and the user's answer to it. Items carry a category id and name for
 * grouping and a question number for ordering, and the answer is always kept as a String whatever
 * the item type, so a rating stays text until parsed.
 */
package com.mitevia.jzsq.bean;

/**
 * 满意度调查的一项：分类、题型(1 标题 2 评分 3 文字)、题目、题号及用户的回答。
 */
public class ResearchBean {

	private int researchCategoryId;
	private String researchCategory;
	/**
	 * The class comment lists 1, 2 and 3; the setter accepts any int, and an item that was never
	 * set reads 0, which is none of those.
	 */
	private int researchTypeId;
	private int id;
	private String researchQuestion;
	private int researchQuestionNo;
	/**
	 * Null until an answer is set; nothing here checks that the answer suits the item type.
	 */
	private String researchAnswer;

	public int getResearchCategoryId() {
		return researchCategoryId;
	}

	public void setResearchCategoryId(int researchCategoryId) {
		this.researchCategoryId = researchCategoryId;
	}

	public String getResearchCategory() {
		return researchCategory;
	}

	public void setResearchCategory(String researchCategory) {
		this.researchCategory = researchCategory;
	}

	public int getResearchTypeId() {
		return researchTypeId;
	}

	public void setResearchTypeId(int researchTypeId) {
		this.researchTypeId = researchTypeId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResearchQuestion() {
		return researchQuestion;
	}

	public void setResearchQuestion(String researchQuestion) {
		this.researchQuestion = researchQuestion;
	}

	public int getResearchQuestionNo() {
		return researchQuestionNo;
	}

	public void setResearchQuestionNo(int researchQuestionNo) {
		this.researchQuestionNo = researchQuestionNo;
	}

	public String getResearchAnswer() {
		return researchAnswer;
	}

	public void setResearchAnswer(String researchAnswer) {
		this.researchAnswer = researchAnswer;
	}
}
