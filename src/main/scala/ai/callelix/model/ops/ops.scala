/*
 * One immutable case class pairing an integer id with a name string.
 */
package ai.callelix.model.ops

case class IdName(id: Int, name: String)
