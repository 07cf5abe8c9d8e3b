/*
 * Serializable question record holding a title, four option texts, the right answer, analysis,
 * knowledge and category strings, plus answering state: the user's own answer, an int progress
 * state, an owning id and an exam time. The xUtils @Id annotation marks the int id field as the
 * primary key when the object is stored through that library's database layer. String fields are
 * initialised at declaration, so their getters return non-null until a setter is given null.
 */
package com.calravex.ddmarx.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class ProblemEntity implements Serializable{

	/**
	 * Fixed id keeps serialized questions readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = -2750890146574020506L;
	/**
	 * Initialised here so a freshly made or partly filled object never returns null from its
	 * getters.
	 */
	private String dAnswer = "";
    private String createTime = "";
    private String knowledge = "";
    private String cAnswer = "";
    private String bAnswer = "";
    private String mark = "";
    private String analysis = "";
    private String smallClass = "";
    private String createUser = "";
    private String title = "";
    private String sysId = "";
    private String bigClass = "";
    private String rightAnswer = "";
    private String createDate = "";
    private String aAnswer = "";
    /**
     * Kept apart from rightAnswer; no comparison or scoring happens in this class.
     */
    private String myAnswer = "";//我答案 
    /**
     * Starts at 0; what each value means is decided by callers, not here.
     */
    private int problemState = 0;//做题状态
    private String belongId = "";//所属ID
    /**
     * Stored as a raw string with no parsing.
     */
    private String examTime = "";//考试时间

    /**
	 * @return the examTime
	 */
	public String getExamTime() {
		return examTime;
	}
	/**
	 * @param examTime the examTime to set
	 */
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	/**
	 * @return the myAnswer
	 */
	public String getMyAnswer() {
		return myAnswer;
	}
	/**
	 * @param myAnswer the myAnswer to set
	 */
	public void setMyAnswer(String myAnswer) {
		this.myAnswer = myAnswer;
	}
	/**
	 * @return the belongId
	 */
	public String getBelongId() {
		return belongId;
	}
	/**
	 * @param belongId the belongId to set
	 */
	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}
	/**
	 * @return the problemState
	 */
	public int getProblemState() {
		return problemState;
	}
	/**
	 * @param problemState the problemState to set
	 */
	public void setProblemState(int problemState) {
		this.problemState = problemState;
	}
	/**
	 * Primary-key column for xUtils storage; it has no getter or setter, so only the library reads
	 * or writes it through reflection.
	 */
	@Id
    private int id;
    /**
     * Accessors spell the option letter in upper case (setDAnswer, getAAnswer) while the fields
     * start lower case (dAnswer, aAnswer).
     */
    public void setDAnswer(String dAnswer) {
        this.dAnswer = dAnswer;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }
    public void setCAnswer(String cAnswer) {
        this.cAnswer = cAnswer;
    }
    public void setBAnswer(String bAnswer) {
        this.bAnswer = bAnswer;
    }
    public void setMark(String mark) {
        this.mark = mark;
    }
    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }
    public void setSmallClass(String smallClass) {
        this.smallClass = smallClass;
    }
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setSysId(String sysId) {
        this.sysId = sysId;
    }
    public void setBigClass(String bigClass) {
        this.bigClass = bigClass;
    }
    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public void setAAnswer(String aAnswer) {
        this.aAnswer = aAnswer;
    }
    public String getDAnswer() {
        return this.dAnswer;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public String getKnowledge() {
        return this.knowledge;
    }
    public String getCAnswer() {
        return this.cAnswer;
    }
    public String getBAnswer() {
        return this.bAnswer;
    }
    public String getMark() {
        return this.mark;
    }
    public String getAnalysis() {
        return this.analysis;
    }
    public String getSmallClass() {
        return this.smallClass;
    }
    public String getCreateUser() {
        return this.createUser;
    }
    public String getTitle() {
        return this.title;
    }
    public String getSysId() {
        return this.sysId;
    }
    public String getBigClass() {
        return this.bigClass;
    }
    public String getRightAnswer() {
        return this.rightAnswer;
    }
    public String getCreateDate() {
        return this.createDate;
    }
    public String getAAnswer() {
        return this.aAnswer;
    }

}
