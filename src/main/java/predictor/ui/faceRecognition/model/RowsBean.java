package predictor.ui.faceRecognition.model;

import java.io.Serializable;
import java.util.List;

/**
 * Faces found in one uploaded image, filled by Gson from "Rows"/"Rows1": face_rect holds x, y,
 * width, height per face in pixels of that image; gender 0 is female.
 */
public class RowsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int face_num;
	private List<Integer> face_rect;
	private List<Integer> age;
	private List<Integer> gender;

	public int getFace_num() {
		return face_num;
	}

	public List<Integer> getFace_rect() {
		return face_rect;
	}

	public List<Integer> getAge() {
		return age;
	}

	public List<Integer> getGender() {
		return gender;
	}
}
