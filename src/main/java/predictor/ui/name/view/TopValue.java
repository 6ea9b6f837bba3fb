package predictor.ui.name.view;

import java.io.Serializable;
import java.util.List;

/**
 * Plain serializable holder with no copying or validation. With no explicit serialVersionUID the
 * JVM derives one from the class shape. Adding, removing or retyping a field therefore makes
 * earlier serialized instances fail to deserialize.
 */
public class TopValue implements Serializable {
	private int Total;
	private int Male, Female;
	private int Rich, Study, GoodCharacter, Face;
	private String P0;
	private String A0;
	private String AG0;
	private String S0;
	private String C0;
	private String J0;
	private List<String> province;
	private List<String> animal;
	private List<String> age;
	private List<String> star;
	private List<String> character;
	private List<String> job;

	/**
	 * Leaves every count at 0 and every String and List null, so readers must check before use.
	 */
	public TopValue() {
		super();
	}

	/**
	 * The parameters are seven ints, then six Strings, then six lists. The compiler cannot catch
	 * two swapped arguments within a group, so keep calls in exactly this order.
	 */
	public TopValue(int total, int male, int female, int rich, int study,
			int goodCharacter, int face, String p0,
			String a0, String aG0, String s0,
			String c0, String j0, List<String> province,
			List<String> animal, List<String> age, List<String> star,
			List<String> character, List<String> job) {
		super();
		Total = total;
		Male = male;
		Female = female;
		Rich = rich;
		Study = study;
		GoodCharacter = goodCharacter;
		Face = face;
		P0 = p0;
		A0 = a0;
		AG0 = aG0;
		S0 = s0;
		C0 = c0;
		J0 = j0;
		// Lists are kept by reference. Later changes by the caller show up here, and the getters
		// hand out the same instances.
		this.province = province;
		this.animal = animal;
		this.age = age;
		this.star = star;
		this.character = character;
		this.job = job;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return Total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		Total = total;
	}

	/**
	 * @return the male
	 */
	public int getMale() {
		return Male;
	}

	/**
	 * @param male
	 *            the male to set
	 */
	public void setMale(int male) {
		Male = male;
	}

	/**
	 * @return the female
	 */
	public int getFemale() {
		return Female;
	}

	/**
	 * @param female
	 *            the female to set
	 */
	public void setFemale(int female) {
		Female = female;
	}

	/**
	 * @return the rich
	 */
	public int getRich() {
		return Rich;
	}

	/**
	 * @param rich
	 *            the rich to set
	 */
	public void setRich(int rich) {
		Rich = rich;
	}

	/**
	 * @return the study
	 */
	public int getStudy() {
		return Study;
	}

	/**
	 * @param study
	 *            the study to set
	 */
	public void setStudy(int study) {
		Study = study;
	}

	/**
	 * @return the goodCharacter
	 */
	public int getGoodCharacter() {
		return GoodCharacter;
	}

	/**
	 * @param goodCharacter
	 *            the goodCharacter to set
	 */
	public void setGoodCharacter(int goodCharacter) {
		GoodCharacter = goodCharacter;
	}

	/**
	 * @return the face
	 */
	public int getFace() {
		return Face;
	}

	/**
	 * @param face
	 *            the face to set
	 */
	public void setFace(int face) {
		Face = face;
	}

	/**
	 * @return the P0
	 */
	public String getP0() {
		return P0;
	}

	/**
	 * @param p0
	 *            the P0 to set
	 */
	public void setP0(String p0) {
		P0 = p0;
	}

	/**
	 * @return the A0
	 */
	public String getA0() {
		return A0;
	}

	/**
	 * @param a0
	 *            the A0 to set
	 */
	public void setA0(String a0) {
		A0 = a0;
	}

	/**
	 * @return the AG0
	 */
	public String getAG0() {
		return AG0;
	}

	/**
	 * @param aG0
	 *            the AG0 to set
	 */
	public void setAG0(String aG0) {
		AG0 = aG0;
	}

	/**
	 * @return the S0
	 */
	public String getS0() {
		return S0;
	}

	/**
	 * @param s0
	 *            the S0 to set
	 */
	public void setS0(String s0) {
		S0 = s0;
	}

	/**
	 * @return the C0
	 */
	public String getC0() {
		return C0;
	}

	/**
	 * @param c0
	 *            the C0 to set
	 */
	public void setC0(String c0) {
		C0 = c0;
	}

	/**
	 * @return the J0
	 */
	public String getJ0() {
		return J0;
	}

	/**
	 * @param j0
	 *            the J0 to set
	 */
	public void setJ0(String j0) {
		J0 = j0;
	}

	/**
	 * @return the province
	 */
	public List<String> getProvince() {
		return province;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(List<String> province) {
		this.province = province;
	}

	/**
	 * @return the animal
	 */
	public List<String> getAnimal() {
		return animal;
	}

	/**
	 * @param animal
	 *            the animal to set
	 */
	public void setAnimal(List<String> animal) {
		this.animal = animal;
	}

	/**
	 * @return the age
	 */
	public List<String> getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(List<String> age) {
		this.age = age;
	}

	/**
	 * @return the star
	 */
	public List<String> getStar() {
		return star;
	}

	/**
	 * @param star
	 *            the star to set
	 */
	public void setStar(List<String> star) {
		this.star = star;
	}

	/**
	 * @return the character
	 */
	public List<String> getCharacter() {
		return character;
	}

	/**
	 * @param character
	 *            the character to set
	 */
	public void setCharacter(List<String> character) {
		this.character = character;
	}

	/**
	 * @return the job
	 */
	public List<String> getJob() {
		return job;
	}

	/**
	 * @param job
	 *            the job to set
	 */
	public void setJob(List<String> job) {
		this.job = job;
	}

}
