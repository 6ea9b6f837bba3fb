package predictor.ui.faceRecognition.model;

import java.io.Serializable;

/**
 * The reply's "Rows_1" object; the app reads nothing from it.
 */
public class Rows_1Bean implements Serializable {
	private static final long serialVersionUID = 1L;
}
