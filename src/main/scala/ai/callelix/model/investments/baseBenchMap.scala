/*
 * Defines two benchmark record types and gives BaseBenchMap hand-written circe JSON codecs. The
 * encoder and decoder use the same eleven keys as the field names, so decoding an encoded value
 * gives back an equal one.
 */
package ai.callelix.model.investments

import io.circe._

/**
 * If client_custom is omitted, it takes the value "default"; this type has no JSON codec here.
 */
case class BenchSetList(id: String, code: String, score: Double, currency: String, stated: String, bench: String, stated_score: Double, client_custom: String = "default")

case class BaseBenchMap(name: String, benchmark: String, tr_code: String, has_yld: Boolean, has_ri: Boolean, has_index_level: Boolean, region: String, asset_class: String, currency: String, order: Int, asset_type: String)

object BaseBenchMap {
    /**
     * No field is optional, so the output always contains all eleven keys, in field order.
     */
    implicit val encodeBaseBenchMap: Encoder[BaseBenchMap] = new Encoder[BaseBenchMap] {
        final def apply(a: BaseBenchMap): Json = Json.obj(
            ("name", Json.fromString(a.name)),
            ("benchmark", Json.fromString(a.benchmark)),
            ("tr_code", Json.fromString(a.tr_code)),
            ("has_yld", Json.fromBoolean(a.has_yld)),
            ("has_ri", Json.fromBoolean(a.has_ri)),
            ("has_index_level", Json.fromBoolean(a.has_index_level)),
            ("region", Json.fromString(a.region)),
            ("asset_class", Json.fromString(a.asset_class)),
            ("currency", Json.fromString(a.currency)),
            ("order", Json.fromInt(a.order)),
            ("asset_type", Json.fromString(a.asset_type))
        )
    }
   
   implicit val decodeBaseBenchMap: Decoder[BaseBenchMap] = new Decoder[BaseBenchMap] {
       // The Either-based for-comprehension stops at the first missing or wrongly typed key,
       // returns its DecodingFailure and reads no later keys; extra keys are ignored.
       final def apply(c: HCursor): Decoder.Result[BaseBenchMap] =
           for {
               name <- c.downField("name").as[String]
               benchmark <- c.downField("benchmark").as[String]
               tr_code <- c.downField("tr_code").as[String]
               has_yld <- c.downField("has_yld").as[Boolean]
               has_ri <- c.downField("has_ri").as[Boolean]
               has_index_level <- c.downField("has_index_level").as[Boolean]
               region <- c.downField("region").as[String]
               asset_class <- c.downField("asset_class").as[String]
               currency <- c.downField("currency").as[String]
               // The value must be a whole JSON number within Int range, so 2.5 fails here.
               order <- c.downField("order").as[Int]
               asset_type <- c.downField("asset_type").as[String]
           } yield {
               new BaseBenchMap(name, benchmark, tr_code, has_yld, has_ri, has_index_level, region, asset_class, currency, order, asset_type)
           }
   }
}
