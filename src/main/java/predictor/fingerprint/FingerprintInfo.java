package predictor.fingerprint;

/**
 * A row of the fingerprint list: type and result (see ParseFingerprintList).
 */
public class FingerprintInfo {
	public String Type;
	public String Result;
}
