/*
 * Gson model for the achievements and experiences lists. Both fields start as empty ArrayLists, so
 * a response without either key still yields an empty list rather than null.
 */
package pl.cytanix.buzzbee.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AchievementsData{

	@SerializedName("achievements")
	@Expose
	private List<Achievement> achievements = new ArrayList<Achievement>();
	@SerializedName("experiences")
	@Expose
	private List<Experience> experiences = new ArrayList<Experience>();

	/**
	 * 
	 * @return
	 * The achievements
	 */
	public List<Achievement> getAchievements() {
		return achievements;
	}

	/**
	 * 
	 * @return
	 * The experiences
	 */
	public List<Experience> getExperiences() {
		return experiences;
	}
}
