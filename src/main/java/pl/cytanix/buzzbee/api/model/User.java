/*
 * Holds one user's account, balance, points, ranking, ban state and demographic profile. The
 * fields are package-private so User$$Parcelable, in the same package, reads and writes them
 * directly; a new field survives parcelling only once it is added to both its write and its read.
 * Most accessors just expose fields, but a few getters substitute defaults for null,
 * anyDemographicInfoMissing checks the profile, and the *Name getters turn numeric codes into
 * labels from AppPresets.
 */
package pl.cytanix.buzzbee.api.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.utils.AppPresets;
import pl.cytanix.buzzbee.utils.TimeUtils;

@Parcel
public class User implements Serializable {

    String email;
    String nickname;
    String auth_token;
    Double balance;
    Integer points;
    Integer ranking;
    Boolean groupMember;
    Boolean banned;
    String banEndDate;
    Integer sex;
    Date birthDate;
    String zipCode;
    Integer occupation;
    Integer citySize;
    String firstName;
    String lastName;
    String pesel;
    String city;
    Integer region;
    boolean fbLogged;
    String statusNote;
    Integer trend;
    /**
     * User$$Parcelable writes grade and each Modifier with writeSerializable, so both types must
     * stay Serializable.
     */
    Grade grade;
    List<Modifier> modifiers;
    Boolean reservation_allowed;
    Integer rank_points;

    public Boolean getReservation_allowed() {
        return reservation_allowed;
    }

    public void setReservation_allowed(Boolean reservation_allowed) {
        this.reservation_allowed = reservation_allowed;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    public Integer getTrend() {
        return trend;
    }

    public void setTrend(Integer trend) {
        this.trend = trend;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPesel() {
        return pesel;
    }

    public void setPesel(String pesel) {
        this.pesel = pesel;
    }

    /**
     * Returns the raw banEndDate string as stored; no parsing or conversion takes place.
     */
    public String getBanEndTimestamp() {
        return banEndDate;
    }

    public void setBanEndTimestamp(String banEndTimestamp) {
        this.banEndDate = banEndTimestamp;
    }

    /**
     * Returns true when sex is not -1, 0 or 1, or when zipCode is empty. A null sex or zipCode
     * raises a NullPointerException, which is caught and also reported as missing. For example sex
     * 2 gives true, sex 0 with zip code "" gives true, and sex 1 with any non-empty zip code gives
     * false.
     */
    public boolean anyDemographicInfoMissing(){
        boolean emptyInfo;
        try {
            emptyInfo = !isSexCorrect(sex) || zipCode.isEmpty();
        } catch (NullPointerException e) {
            emptyInfo = true;
        }

        return emptyInfo;
    }

    /**
     * Switching on the Integer unboxes it, so a null sex throws here instead of returning false.
     */
    private boolean isSexCorrect(Integer sex) {
        switch (sex) {
            case -1:
            case 0:
            case 1:
                return true;
        }
        return false;
    }

    /**
     * Uses sex as the key into AppPresets' doerSexNames map; the three getters below do the same
     * for occupation, region and citySize with their own maps.
     */
    public String getSexName() {
        return AppPresets.getInstance().doerSexNames.get(sex);
    }

    public String getOccupationName() {
        return AppPresets.getInstance().doerOccupationNames.get(occupation);
    }

    public String getRegionName() {
        return AppPresets.getInstance().doerRegionNames.get(region);
    }

    public String getCitySizeName() {
        return AppPresets.getInstance().doerCitySizeNames.get(citySize);
    }

    /**
     * setBalance(null) resolves to this boxed overload, while a double argument picks the
     * primitive one, which autoboxes into the same field.
     */
    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Boolean getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(Boolean groupMember) {
        this.groupMember = groupMember;
    }

    public Boolean getBanned() {
        return banned;
    }

    /**
     * Treats a null banned as false; getBanned returns the raw value, null included.
     */
    public boolean isBanned() {
        return banned == null ? false : banned;
    }

    public void setBanned(Boolean banned) {
        this.banned = banned;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Integer getOccupation() {
        return occupation;
    }

    public void setOccupation(Integer occupation) {
        this.occupation = occupation;
    }

    public Integer getCitySize() {
        return citySize;
    }

    public void setCitySize(Integer citySize) {
        this.citySize = citySize;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getRegion() {
        return region;
    }

    public void setRegion(Integer region) {
        this.region = region;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * A null balance is shown as 0. The pattern "#.##" keeps at most two fraction digits and drops
     * trailing zeros, so 12.5 gives "12.5 zł", 3.0 gives "3 zł" and 7.456 gives "7.46 zł". The
     * decimal separator follows the default locale.
     */
    public String getBalanceFormatted() {
        double balance = this.balance == null ? 0 : this.balance;
        final String balanceFormatted = new DecimalFormat("#.##").format(balance);
        return String.format(balanceFormatted + " zł");
    }

    /**
     * Returns 0 in place of null, so callers can unbox the result without a check.
     */
    public Integer getPoints() {
        return points == null ? 0 : points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public boolean isFbLogged() {
        return fbLogged;
    }

    public void setFbLogged(boolean fbLogged) {
        this.fbLogged = fbLogged;
    }

    public String getStatusNote() {
        return statusNote;
    }

    public void setStatusNote(String statusNote) {
        this.statusNote = statusNote;
    }

    /**
     * Builds a new map each call. Numeric codes become decimal strings and null codes stay null
     * values in the map; the birth date text comes from TimeUtils.getDateFormatted.
     */
    public HashMap<String, String> getProfileInfo() {
        HashMap<String, String> map = new HashMap<>();

        map.put("userSex", sex == null ? null : sex.toString());
        map.put("userOccupation", occupation == null ? null : occupation.toString());
        map.put("userCitySize", citySize == null ? null : citySize.toString());
        map.put("userZipCode", zipCode);
        map.put("firstName", firstName);
        map.put("lastName", lastName);
        map.put("pesel", pesel);
        map.put("userBirthDate", TimeUtils.getDateFormatted(birthDate));

        return map;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public Integer getRank_points() {
        return rank_points;
    }

    public void setRank_points(Integer rank_points) {
        this.rank_points = rank_points;
    }

    @Override
    public String toString() {
        return "User{" +
                "email='" + email + '\'' +
                ", nickname='" + nickname + '\'' +
                ", auth_token='" + auth_token + '\'' +
                ", balance=" + balance +
                ", points=" + points +
                ", ranking=" + ranking +
                ", groupMember=" + groupMember +
                ", banned=" + banned +
                ", banEndDate='" + banEndDate + '\'' +
                ", sex=" + sex +
                ", birthDate=" + birthDate +
                ", zipCode='" + zipCode + '\'' +
                ", occupation=" + occupation +
                ", citySize=" + citySize +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", pesel='" + pesel + '\'' +
                ", city='" + city + '\'' +
                ", region=" + region +
                ", fbLogged=" + fbLogged +
                ", statusNote='" + statusNote + '\'' +
                ", trend=" + trend +
                ", grade=" + grade +
                ", modifiers=" + modifiers +
                '}';
    }

    /**
     * Joins the two names with one space; string concatenation turns a null part into the text
     * "null".
     */
    public String getNameAndSurname() {
        return firstName + " " + lastName;
    }
}
