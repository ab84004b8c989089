/*
 * Defines a user profile record and the circe JSON codecs for it. Encoding writes each field under
 * its own name, timestamps as strings from Instant.toString. Decoding reads the same keys and
 * stops at the first missing or mistyped field. The implicit Instant codecs in the companion are
 * picked up by asJson and as[Instant] inside the user codecs.
 */
package ai.callelix.model.profile

import io.circe._
import io.circe.syntax._

import java.time.Instant
import scala.util.Try

case class User(
    email: String,
    created_at: Instant,
    account_id: Int,
    admin: Boolean,
    avatar: String,
    country: String,
    first_name: String,
    group_ids: List[Int],
    id: Int,
    institution: String,
    last_name: String,
    password: String,
    suffix: Option[String],
    title: String,
    updated_at: Instant,
    username: String
)

object User {
  /**
   * Instant.toString gives ISO-8601 text such as 2020-01-02T03:04:05Z, which decodeInstant can
   * parse back.
   */
  implicit val encodeInstant: Encoder[Instant] =
    Encoder.encodeString.contramap[Instant](_.toString)

  // Accepts timestamps with a space instead of 'T' between date and time
  implicit val decodeInstant: Decoder[Instant] =
    // Every space is replaced, not just the first; Instant.parse still needs an offset, so
    // "2020-01-02 03:04:05" without Z fails, and emapTry turns that exception into a decoding
    // failure.
    Decoder.decodeString.emapTry { str =>
      Try(Instant.parse(str.replace(" ", "T")))
    }

  implicit val encodeUser: Encoder[User] = new Encoder[User] {
    // A None suffix is written as a JSON null rather than left out.
    final def apply(a: User): Json = Json.obj(
      ("email", Json.fromString(a.email)),
      ("created_at", a.created_at.asJson),
      ("account_id", Json.fromInt(a.account_id)),
      ("admin", Json.fromBoolean(a.admin)),
      ("avatar", Json.fromString(a.avatar)),
      ("country", Json.fromString(a.country)),
      ("first_name", Json.fromString(a.first_name)),
      ("group_ids", a.group_ids.asJson),
      ("id", Json.fromInt(a.id)),
      ("institution", Json.fromString(a.institution)),
      ("last_name", Json.fromString(a.last_name)),
      ("password", Json.fromString(a.password)),
      ("suffix", a.suffix.asJson),
      ("title", Json.fromString(a.title)),
      ("updated_at", a.updated_at.asJson),
      ("username", Json.fromString(a.username))
    )
  }

  implicit val decodeUser: Decoder[User] = new Decoder[User] {
    final def apply(c: HCursor): Decoder.Result[User] =
      // The for-comprehension over Either short-circuits, so the result carries only the first
      // failing field's error.
      for {
        email <- c.downField("email").as[String]
        created_at <- c.downField("created_at").as[Instant]
        account_id <- c.downField("account_id").as[Int]
        admin <- c.downField("admin").as[Boolean]
        avatar <- c.downField("avatar").as[String]
        country <- c.downField("country").as[String]
        first_name <- c.downField("first_name").as[String]
        group_ids <- c.downField("group_ids").as[List[Int]]
        id <- c.downField("id").as[Int]
        institution <- c.downField("institution").as[String]
        last_name <- c.downField("last_name").as[String]
        password <- c.downField("password").as[String]
        // as[Option[String]] gives None for a missing key or a null, so suffix is the only field
        // that may be absent.
        suffix <- c.downField("suffix").as[Option[String]]
        title <- c.downField("title").as[String]
        updated_at <- c.downField("updated_at").as[Instant]
        username <- c.downField("username").as[String]
      } yield {
        User(
          email,
          created_at,
          account_id,
          admin,
          avatar,
          country,
          first_name,
          group_ids,
          id,
          institution,
          last_name,
          password,
          suffix,
          title,
          updated_at,
          username
        )
      }
  }
}
