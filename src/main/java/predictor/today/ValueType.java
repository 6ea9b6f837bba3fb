/*
 * Seven aspects that getTodayValue maps to ranking tables.
 */
package predictor.today;

public enum ValueType {
	money, study, love, career, sex, health, safe
}
