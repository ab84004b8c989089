/*
 * Checks the circe codecs of Account, User and Session. It covers round trips and optional fields
 * that are written as null but also read when absent. It also covers the Session timestamp format
 * and how Session parses some of its fields.
 */
package ai.callelix.model.profile

import java.time.Instant
import java.util.UUID

import ai.callelix.model.DecodeFailure
import io.circe.Json
import io.circe.parser.decode
import io.circe.syntax._
import org.junit.Assert._
import org.junit.Test

class ProfileTest {
  val created = Instant.parse("2019-12-30T10:00:00Z")
  val updated = Instant.parse("2020-01-02T03:04:05Z")

  @Test def accountRoundTrips(): Unit = {
    val a = Account(1, created, "retail", "GBP", List("ABC"), List(4, 5), "isa", Nil, updated, 9)
    assertEquals(Right(a), decode[Account](a.asJson.noSpaces))
    // A space in place of T in created_at still decodes to the same account.
    assertEquals(Right(a), decode[Account](a.asJson.noSpaces.replace("2019-12-30T", "2019-12-30 ")))
  }

  @Test def userSuffixIsOptional(): Unit = {
    val u = User("a@b.c", created, 1, false, "av.png", "UK", "Ann", List(2), 3, "Inst", "Lee", "secret",
      Some("Jr"), "Dr", updated, "ann")
    assertEquals(Right(u), decode[User](u.asJson.noSpaces))
    val none = u.copy(suffix = None)
    assertEquals(Some(Json.Null), none.asJson.hcursor.downField("suffix").focus)
    assertEquals(Right(none), decode[User](none.asJson.noSpaces))
    assertEquals(Right(none), none.asJson.mapObject(_.remove("suffix")).as[User])
  }

  @Test def sessionWritesTimestampsWithItsFormatter(): Unit = {
    // Named arguments leave every other Session field at its default, which the null email below
    // relies on.
    val s = Session(1, created, updated_at = updated, active_map = Some(Map("page" -> "home")))
    val json = s.asJson
    // The written form has two spaces before the time, six fraction digits and an offset without a
    // colon.
    assertEquals(Right("2019-12-30  10:00:00.000000+0000"), json.hcursor.get[String]("created_at"))
    assertEquals(Session.cassDateFormatter.format(updated), json.hcursor.get[String]("updated_at").right.get)
    assertEquals(Some(Json.obj("page" -> Json.fromString("home"))), json.hcursor.downField("active_map").focus)
    assertEquals(Some(Json.Null), json.hcursor.downField("email").focus)
    assertEquals(Right(s), decode[Session](json.noSpaces))
  }

  @Test def sessionReadsOptionalFieldsActiveMapAndUuid(): Unit = {
    val uuid = UUID.fromString("123e4567-e89b-12d3-a456-426614174000")
    // active_map arrives as a comma-separated string, page,home, and is read as the map page ->
    // home.
    val text = s"""{"session_id": 1, "created_at": "2019-12-30 10:00:00Z", "active_map": "page,home",
      "email": null, "latitude": 51.5, "tags": ["a", "b"], "updated_at": "2020-01-02T03:04:05Z",
      "visitor_uuid": "$uuid"}"""
    assertEquals(Right(Session(1, created, active_map = Some(Map("page" -> "home")), latitude = Some(51.5),
      tags = Some(List("a", "b")), updated_at = updated, visitor_uuid = Some(uuid))), decode[Session](text))
    // A string without a comma is expected to fail at active_map.
    assertEquals("active_map", DecodeFailure.field(decode[Session](text.replace("page,home", "page"))))
    assertEquals("visitor_uuid", DecodeFailure.field(decode[Session](text.replace(uuid.toString, "visitor"))))
    // updated_at must be present, while fields such as email accept null.
    assertEquals("updated_at", DecodeFailure.field(decode[Session](text.replace("\"updated_at\"", "\"u\""))))
  }
}
