/*
 * Holds an asset's named numeric loads with descriptive string fields, and supplies a circe JSON
 * encoder and decoder for it. Both use the same seven keys, so encoding and then decoding gives
 * back an equal value.
 */
package ai.callelix.model.risk

import io.circe.{Decoder, Encoder, HCursor, Json}
import io.circe.syntax._

case class AssetLoads(code: String,
		      custom: String,
		      est_ymd: String,
		      enforced: Option[Map[String, Double]],
		      group: Option[String],
		      loads: Map[String, Double],
		      reference: Option[String])

object AssetLoads {
  /**
   * Option fields are written through asJson, so None comes out as a JSON null.
   */
  implicit val encodeAssetLoads: Encoder[AssetLoads] = new Encoder[AssetLoads] {
    final def apply(a: AssetLoads): Json = Json.obj(
      ("code", Json.fromString(a.code)),
      ("custom", Json.fromString(a.custom)),
      ("est_ymd", Json.fromString(a.est_ymd)),
      ("enforced", a.enforced.asJson),
      ("group", a.group.asJson),
      ("loads", a.loads.asJson),
      ("reference", a.reference.asJson)
    )
  }

  implicit val decodeAssetLoads: Decoder[AssetLoads] = new Decoder[AssetLoads] {
    final def apply(c: HCursor): Decoder.Result[AssetLoads] =
      // The for-comprehension over Decoder.Result stops at the first failing field and reports
      // only that error.
      for {
       code <- c.downField("code").as[String]
       custom <- c.downField("custom").as[String]
       est_ymd <- c.downField("est_ymd").as[String]
       // A missing or null key decodes to None.
       enforced <- c.downField("enforced").as[Option[Map[String, Double]]]
       group <- c.downField("group").as[Option[String]]
       // Required: a missing key, or any map value that is not a JSON number, fails the whole
       // decode.
       loads <- c.downField("loads").as[Map[String, Double]]
       reference <- c.downField("reference").as[Option[String]]
     } yield {
       AssetLoads(code, custom, est_ymd, enforced, group, loads, reference)
     }
 }
}
