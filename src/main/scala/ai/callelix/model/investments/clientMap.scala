/*
 * Models one fund or security record as twenty flat fields and converts it to and from a JSON
 * object whose snake_case keys match the field names, through hand-written circe codecs in the
 * companion. The encoder writes every field, and the two optional numbers become null when empty.
 * A second encoder reuses it and strips null-valued keys. The decoder reads the fields back in
 * declaration order and stops at the first missing or mistyped one, returning that failure instead
 * of a partial record.
 */
package ai.callelix.model.investments

import io.circe._
import io.circe.syntax._

/** (tr_code,eikon_code,ticker,name,lipper_classification,asset_type,geography,
  * expense_ratio,stated_benchmark,benchmark_eds_best,asset_class,currency,
  * vehicle_type,market_cap,minimum_investment,initial_charge,redemption_charge,
  * tax_focus,target_date,client_custom)
  */
case class ClientMap(
    tr_code: String,
    eikon_code: String,
    ticker: String,
    name: String,
    lipper_classification: String,
    asset_type: String,
    geography: String,
    expense_ratio: Option[BigDecimal] = None,
    stated_benchmark: String,
    benchmark_eds_best: String,
    asset_class: String,
    currency: String,
    vehicle_type: String,
    market_cap: Option[BigDecimal] = None,
    minimum_investment: Int,
    initial_charge: Double,
    redemption_charge: Double,
    tax_focus: Boolean,
    target_date: Boolean,
    client_custom: String
) {}

object ClientMap {
  implicit val encodeClientMap: Encoder[ClientMap] = new Encoder[ClientMap] {
    // Option fields go through asJson, so None becomes JSON null and Some(x) becomes a number,
    // while fromDoubleOrNull writes null for a NaN or infinite charge.
    final def apply(a: ClientMap): Json = Json.obj(
      "tr_code" -> Json.fromString(a.tr_code),
      "eikon_code" -> Json.fromString(a.eikon_code),
      "ticker" -> Json.fromString(a.ticker),
      "name" -> Json.fromString(a.name),
      "lipper_classification" -> Json.fromString(a.lipper_classification),
      "asset_type" -> Json.fromString(a.asset_type),
      "geography" -> Json.fromString(a.geography),
      "expense_ratio" -> a.expense_ratio.asJson,
      "stated_benchmark" -> Json.fromString(a.stated_benchmark),
      "benchmark_eds_best" -> Json.fromString(a.benchmark_eds_best),
      "asset_class" -> Json.fromString(a.asset_class),
      "currency" -> Json.fromString(a.currency),
      "vehicle_type" -> Json.fromString(a.vehicle_type),
      "market_cap" -> a.market_cap.asJson,
      "minimum_investment" -> Json.fromInt(a.minimum_investment),
      "initial_charge" -> Json.fromDoubleOrNull(a.initial_charge),
      "redemption_charge" -> Json.fromDoubleOrNull(a.redemption_charge),
      "tax_focus" -> Json.fromBoolean(a.tax_focus),
      "target_date" -> Json.fromBoolean(a.target_date),
      "client_custom" -> Json.fromString(a.client_custom)
    )
  }

  /**
   * Produces the same object as encodeClientMap with null-valued keys removed: a record whose
   * market_cap is None serialises with no market_cap key at all, and a non-finite charge, already
   * null, is dropped as well.
   */
  implicit val optionEncoder = encodeClientMap.mapJson(_.dropNullValues)

  implicit val decodeClientMap: Decoder[ClientMap] =
    new Decoder[ClientMap] {
      final def apply(c: HCursor): Decoder.Result[ClientMap] =
        // Each step yields an Either, so the comprehension short-circuits: if ticker is absent,
        // the Left for ticker is returned and no later field is read.
        for {
          tr_code <- c.downField("tr_code").as[String]
          eikon_code <- c.downField("eikon_code").as[String]
          ticker <- c.downField("ticker").as[String]
          name <- c.downField("name").as[String]
          lipper_classification <- c
            .downField("lipper_classification")
            .as[String]
          asset_type <- c.downField("asset_type").as[String]
          geography <- c.downField("geography").as[String]
          // Reading as Option[BigDecimal] turns both a missing key and a null into None, so output
          // from optionEncoder still decodes.
          expense_ratio <- c.downField("expense_ratio").as[Option[BigDecimal]]
          stated_benchmark <- c.downField("stated_benchmark").as[String]
          benchmark_eds_best <- c.downField("benchmark_eds_best").as[String]
          asset_class <- c.downField("asset_class").as[String]
          currency <- c.downField("currency").as[String]
          vehicle_type <- c.downField("vehicle_type").as[String]
          market_cap <- c.downField("market_cap").as[Option[BigDecimal]]
          minimum_investment <- c.downField("minimum_investment").as[Int]
          // Unlike the Option fields, the charges must be present as numbers, and a null here
          // fails the decode.
          initial_charge <- c.downField("initial_charge").as[Double]
          redemption_charge <- c.downField("redemption_charge").as[Double]
          tax_focus <- c.downField("tax_focus").as[Boolean]
          target_date <- c.downField("target_date").as[Boolean]
          client_custom <- c.downField("client_custom").as[String]
        } yield {
          // Arguments are positional, so their order must match the case class parameter list;
          // swapping two String fields would still compile.
          ClientMap(
            tr_code,
            eikon_code,
            ticker,
            name,
            lipper_classification,
            asset_type,
            geography,
            expense_ratio,
            stated_benchmark,
            benchmark_eds_best,
            asset_class,
            currency,
            vehicle_type,
            market_cap,
            minimum_investment,
            initial_charge,
            redemption_charge,
            tax_focus,
            target_date,
            client_custom
          )
        }
    }

}
