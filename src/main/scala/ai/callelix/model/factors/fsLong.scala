/*
 * Holds beta, sd and fs values for one code, factor, model and slice, and converts it to and from
 * a flat JSON object keyed by the field names.
 */
package ai.callelix.model.factors

import io.circe._

case class FSlong(code: String, factor: String, model: String, slice: String, beta: Double, sd: Double, fs: Double)

object FSlong {

  implicit val encodeFSlong: Encoder[FSlong] = new Encoder[FSlong] {
    // Non-finite doubles such as NaN are written as JSON null rather than failing encoding.
    final def apply(a: FSlong): Json = Json.obj(
      ("code", Json.fromString(a.code)),
      ("factor", Json.fromString(a.factor)),
      ("model", Json.fromString(a.model)),
      ("slice", Json.fromString(a.slice)),
      ("beta", Json.fromDoubleOrNull(a.beta)),
      ("sd", Json.fromDoubleOrNull(a.sd)),
      ("fs", Json.fromDoubleOrNull(a.fs))
    )
  }

  implicit val decodeFSlong: Decoder[FSlong] = new Decoder[FSlong] {
    // The Either-based comprehension stops at the first missing or mistyped field and returns that
    // error.
    final def apply(c: HCursor): Decoder.Result[FSlong] =
      for {
        code <- c.downField("code").as[String]
        factor <- c.downField("factor").as[String]
        model <- c.downField("model").as[String]
        slice <- c.downField("slice").as[String]
        beta <- c.downField("beta").as[Double]
        sd <- c.downField("sd").as[Double]
        fs <- c.downField("fs").as[Double]
      } yield {
        FSlong(code, factor, model, slice, beta, sd, fs)
      }
  }

}
