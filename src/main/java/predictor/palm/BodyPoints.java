/*
 * Only a container for the nested MyPoint value class, whose four public fields are filled by its
 * constructor.
 */
package predictor.palm;

/**
 * 痣相图上的点：x、y为dp坐标，keyWord为关键词，explain为解释（见AcFaceResult.ParseBodyPoints）
 */
public class BodyPoints {
	public static class MyPoint {
		public float x;
		public float y;
		public String keyWord;
		public String explain;

		public MyPoint(float x, float y, String keyWord, String explain) {
			this.x = x;
			this.y = y;
			this.keyWord = keyWord;
			this.explain = explain;
		}
	}
}
