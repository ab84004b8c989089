/*
 * Immutable records pairing a code with its bench, and weighting a code within a port_id.
 */
package ai.callelix.model.investments



case class InvAndBench(code: String, bench: String)

case class AssetWeight(port_id: Int, code: String, weight: BigDecimal)

object InvAndBench
