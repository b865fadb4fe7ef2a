package com.zoho.nlp.conversation.skills;

/**
 * The SkillInfoHolder Class. To set the Skill Name and Skill Implementation
 *
 */
public class SkillInfoHolder {
	/**
	 * The fields use snake_case names, while the accessors are camelCase.
	 */
	private String skill_name;
	private String skill_impl;
	private boolean is_disabled;


	/**
	 * To initiate and set values to SkillInfoHolder object
	 * @param skill_name  Skill name.
	 * @param skill_impl  Skill Implementation API Name.
	 * @param isDisabled  IsDisabled value denotes whether the skill is disabled or not.
	 */
	public SkillInfoHolder(String skill_name, String skill_impl, boolean isDisabled) {
		// Values are stored as given, with no null or blank checks.
		this.skill_name = skill_name;
		this.skill_impl = skill_impl;
		this.is_disabled = isDisabled;
	}

	/**
	 * It returns Skill Name.
	 * @return  Skill Name.
	 */
	public String getSkillName() {
		return skill_name;
	}
	public void setSkillName(String skill_name) {
		this.skill_name = skill_name;
	}
	/**
	 * It returns boolean value to denotes whether the skill is disabled or not.
	 *
	 * @return  boolean value denotes is disabled or not
	 */
	public boolean isDisabled() {
		return is_disabled;
	}
	/**
	 * Setter names do not match the constructor parameter name isDisabled; this one takes
	 * is_disabled.
	 */
	public void setIsDisabled(boolean is_disabled) {
		this.is_disabled = is_disabled;
	}
	/**
	 * It returns Skill Implementation API Name.
	 * @return  Skill Implementation API Name.
	 */
	public String getSkillImpl() {
		return skill_impl;
	}
	public void setSkillImpl(String skill_impl) {
		this.skill_impl = skill_impl;
	}
}
