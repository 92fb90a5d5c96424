/*
 * Immutable value holding a card's id, barcode, title, description, logo URL and front and back
 * photo URLs, created only through the nested Builder. The Builder rejects null strings as they
 * are set and refuses to build until every property is set, so no instance field is ever null,
 * which equals, hashCode and toString rely on. equals and hashCode cover all seven properties, so
 * items with equal values behave as the same key in maps and sets.
 */
package com.calmera.home.card_selector;

final class AutoValue_CardSelectorItem extends CardSelectorItem {

  private final long cardId;
  private final String barcode;
  private final String title;
  private final String description;
  private final String logoUrl;
  private final String frontPhotoUrl;
  private final String backPhotoUrl;

  /**
   * Private: only Builder.build creates instances, after its checks.
   */
  private AutoValue_CardSelectorItem(
      long cardId,
      String barcode,
      String title,
      String description,
      String logoUrl,
      String frontPhotoUrl,
      String backPhotoUrl) {
    this.cardId = cardId;
    this.barcode = barcode;
    this.title = title;
    this.description = description;
    this.logoUrl = logoUrl;
    this.frontPhotoUrl = frontPhotoUrl;
    this.backPhotoUrl = backPhotoUrl;
  }

  @Override
  public long getCardId() {
    return cardId;
  }

  @Override
  public String getBarcode() {
    return barcode;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getLogoUrl() {
    return logoUrl;
  }

  @Override
  public String getFrontPhotoUrl() {
    return frontPhotoUrl;
  }

  @Override
  public String getBackPhotoUrl() {
    return backPhotoUrl;
  }

  @Override
  public String toString() {
    return "CardSelectorItem{"
        + "cardId=" + cardId + ", "
        + "barcode=" + barcode + ", "
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "logoUrl=" + logoUrl + ", "
        + "frontPhotoUrl=" + frontPhotoUrl + ", "
        + "backPhotoUrl=" + backPhotoUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any CardSelectorItem, not only this class, using == for the
    // id and equals for each string; this side's fields are never null, so these calls cannot
    // throw.
    if (o instanceof CardSelectorItem) {
      CardSelectorItem that = (CardSelectorItem) o;
      return (this.cardId == that.getCardId())
           && (this.barcode.equals(that.getBarcode()))
           && (this.title.equals(that.getTitle()))
           && (this.description.equals(that.getDescription()))
           && (this.logoUrl.equals(that.getLogoUrl()))
           && (this.frontPhotoUrl.equals(that.getFrontPhotoUrl()))
           && (this.backPhotoUrl.equals(that.getBackPhotoUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes in each property in turn: multiply by 1000003, then XOR in the property's hash. With
    // cardId 5: 1 * 1000003 = 1000003, then 1000003 ^ 5 = 1000006, before the barcode step; the
    // long is cut to int at the end.
    long h = 1;
    h *= 1000003;
    // Folds the 64-bit id by XORing its high half onto it, so both halves affect the int result;
    // for ids below 2^32 the high half is 0 and the id passes through.
    h ^= (cardId >>> 32) ^ cardId;
    h *= 1000003;
    h ^= barcode.hashCode();
    h *= 1000003;
    h ^= title.hashCode();
    h *= 1000003;
    h ^= description.hashCode();
    h *= 1000003;
    h ^= logoUrl.hashCode();
    h *= 1000003;
    h ^= frontPhotoUrl.hashCode();
    h *= 1000003;
    h ^= backPhotoUrl.hashCode();
    return (int) h;
  }

  static final class Builder extends CardSelectorItem.Builder {
    /**
     * Boxed Long so null can mean never set; a primitive would default to 0 and hide an unset id.
     */
    private Long cardId;
    private String barcode;
    private String title;
    private String description;
    private String logoUrl;
    private String frontPhotoUrl;
    private String backPhotoUrl;
    Builder() {
    }
    @Override
    public CardSelectorItem.Builder cardId(long cardId) {
      this.cardId = cardId;
      return this;
    }

    @Override
    public CardSelectorItem.Builder barcode(String barcode) {
      // Nulls are rejected at once, so build only has to catch properties never set.
      if (barcode == null) {
        throw new NullPointerException("Null barcode");
      }
      this.barcode = barcode;
      return this;
    }

    @Override
    public CardSelectorItem.Builder title(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }

    @Override
    public CardSelectorItem.Builder description(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }

    @Override
    public CardSelectorItem.Builder logoUrl(String logoUrl) {
      if (logoUrl == null) {
        throw new NullPointerException("Null logoUrl");
      }
      this.logoUrl = logoUrl;
      return this;
    }

    @Override
    public CardSelectorItem.Builder frontPhotoUrl(String frontPhotoUrl) {
      if (frontPhotoUrl == null) {
        throw new NullPointerException("Null frontPhotoUrl");
      }
      this.frontPhotoUrl = frontPhotoUrl;
      return this;
    }

    @Override
    public CardSelectorItem.Builder backPhotoUrl(String backPhotoUrl) {
      if (backPhotoUrl == null) {
        throw new NullPointerException("Null backPhotoUrl");
      }
      this.backPhotoUrl = backPhotoUrl;
      return this;
    }

    @Override
    public CardSelectorItem build() {
      // Each unset property appends a space and its name; with only title and logoUrl unset the
      // message reads 'Missing required properties: title logoUrl'.
      String missing = "";
      if (this.cardId == null) {
        missing += " cardId";
      }
      if (this.barcode == null) {
        missing += " barcode";
      }
      if (this.title == null) {
        missing += " title";
      }
      if (this.description == null) {
        missing += " description";
      }
      if (this.logoUrl == null) {
        missing += " logoUrl";
      }
      if (this.frontPhotoUrl == null) {
        missing += " frontPhotoUrl";
      }
      if (this.backPhotoUrl == null) {
        missing += " backPhotoUrl";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CardSelectorItem(
          this.cardId,
          this.barcode,
          this.title,
          this.description,
          this.logoUrl,
          this.frontPhotoUrl,
          this.backPhotoUrl);
    }
  }

}
