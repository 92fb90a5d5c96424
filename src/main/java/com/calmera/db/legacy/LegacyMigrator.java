/*
 * Converts the legacy cards into the server's MyRetailers model. buildMyRetailers loads every
 * CCRecord, and buildClientRetailer drops cards whose fkClubCards matches no program in the
 * supplied list. Each remaining card is wrapped as its own ClientRetailer holding one Card, and
 * the list is then sorted by retailer name ignoring case. Two cards with the same program
 * therefore become two separate entries.
 */
package com.calmera.db.legacy;

import android.content.Context;

import com.calmera.api.ProgramsApi;
import com.calmera.api.models.Card;
import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.MyRetailers;
import com.calmera.db.entities.Retailer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LegacyMigrator {
	private final Context context;
	private final CCRecordMgmt ccRecordMgmt;
	private final ProgramsApi.Programs programs;

	public LegacyMigrator(Context context, CCRecordMgmt ccRecordMgmt, ProgramsApi.Programs programs) {
		this.context = context;
		this.ccRecordMgmt = ccRecordMgmt;
		this.programs = programs;
	}

	public MyRetailers buildMyRetailers() {
		List<CCRecord> cards = ccRecordMgmt.getAllCardRecords(context);
		return buildApiModels(cards);
	}
	/**
	 * A null list, or one whose cards all fail to convert, yields an empty, non-null retailers
	 * list.
	 */
	public MyRetailers buildApiModels(List<CCRecord> cards) {
		MyRetailers retailers = new MyRetailers();
		retailers.retailers = new ArrayList<ClientRetailer>();
		if (cards != null) {
			for (CCRecord card : cards) {
				ClientRetailer retailer = buildClientRetailer(card);
				if (retailer != null) {
					retailers.retailers.add(retailer);
				}
			}
		}
		Collections.sort(retailers.retailers, new Comparator<ClientRetailer>() {
			@Override
			public int compare(ClientRetailer o1, ClientRetailer o2) {
				// Lower-casing makes "apple" sort before "Banana", which plain String ordering
				// would reverse because capitals come first.
				return getName(o1).toLowerCase().compareTo(getName(o2).toLowerCase());
			}
			
			private String getName(ClientRetailer r) {
				return (r != null && r.retailer != null ? r.retailer.name : "");
			}
		});
		return retailers;
	}

	/**
	 * Returns null for a null card or one without a matching program, and buildApiModels skips
	 * those nulls.
	 */
	public ClientRetailer buildClientRetailer(CCRecord card) {
		if (card == null) {
			return null;
		}
		
		// If card doesn't have server-based program, it cannot be migrated.
		ProgramsApi.Program program = findProgramById(card.getFkClubCards());
		if (program == null) {
			return null;
		}

		Retailer retailer = new Retailer();
		retailer.setId(program.retailer_id);
		// The display name comes from the card's own store name, not from the program.
		retailer.setName(card.getStoreName());
		// A program retailer id of 0 or 534 is replaced by the card's server card id: retailer_id
		// 534 with cardId 88 gives retailer id 88.
		if ( 0 == retailer.getId() || 534 == retailer.getId() ) {
			retailer.setId(card.getCardId());
		}
		return buildClientRetailer(card, retailer);
	}

	public ClientRetailer buildClientRetailer(CCRecord card, Retailer retailer) {
		ClientRetailer clientRetailer = new ClientRetailer();
		clientRetailer.id = retailer.getId();
		// A migrated retailer is always marked followed, active, not favorite and with
		// can_unfollow false.
		clientRetailer.active = true;
		clientRetailer.generic = false;
		clientRetailer.favorite = false;
		clientRetailer.followed = true;
		clientRetailer.can_unfollow = false;
		clientRetailer.enrollment_required = false;
		clientRetailer.enrollment_view_url = "";
		clientRetailer.distance = "";
		clientRetailer.circulars = new ArrayList<>();
		clientRetailer.coupons = new ArrayList<>();
		clientRetailer.savings_text = "";
		
		clientRetailer.retailer = new com.calmera.api.models.Retailer();
		clientRetailer.retailer.id = retailer.getId();
		clientRetailer.retailer.name = retailer.getName();
		clientRetailer.retailer.logo_url = retailer.getLogoUrl();
		clientRetailer.retailer.view_url = retailer.getViewUrl();
		
		Card apiCard = new Card();
		apiCard.active = true;
		apiCard.id = card.getCardId();
		apiCard.title = retailer.getName();
		apiCard.program_id = card.getFkClubCards();
		// Both descriptions take the personal note; gift_card comes from isGiftCard, so it follows
		// the pin rather than the stored category.
		apiCard.description = card.getPersonalNote();
		apiCard.user_description = card.getPersonalNote();
		apiCard.barcode = card.getBarcode();
		apiCard.barcode_type = card.getBarcodeType();
		apiCard.logo_url = card.getLogoURL();
		apiCard.pin = card.getPin();
		apiCard.gift_card = card.isGiftCard();
		apiCard.trim_front = card.getHideFirstDigits();
		apiCard.trim_back = card.getHideLastDigits();
		apiCard.front_photo = null;
		apiCard.back_photo = null;
		apiCard.view_url = "";
		apiCard.mopub_keywords = null;
		
		clientRetailer.cards = new ArrayList<Card>();
		clientRetailer.cards.add(apiCard);
		
		return clientRetailer;
	}
	
	/**
	 * Linear search over the program list; the int fkClubCards widens to long for the comparison,
	 * and a null list or no match gives null.
	 */
	private ProgramsApi.Program findProgramById(long id) {
		if (programs.programs != null) {
			for (ProgramsApi.Program program : programs.programs) {
				if (id == program.id) {
					return program;
				}
			}
		}
		return null;
	}
}
