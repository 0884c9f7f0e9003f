/*
 * Handles the item chosen in a list dialog of card operations and drives MainActivity through the
 * matching flow: recharge, change or exchange of a transit title. The option's text picks the
 * action, and numbered configuration fields looked up per title code through ConfigValues decide
 * whether the operation is allowed and how it proceeds. Recharge builds a TariffManager per card
 * title from activity.mapCache and calls launchRecarga. Change checks the wallet and calls
 * confirmTitleChange. Exchange checks the title's validity and fare state, queries TituloDao for
 * replacement titles and lists them in a dialog handled by TituloCanjeListener. Results are handed
 * on by writing activity fields such as operationMode, tariffManager, pendingOperation and
 * titleInfo.
 */
package com.taldeno.recargasuma;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import app.card.CardReader;
import app.card.TicketTitle;
import config.ConfigValues;
import html.HtmlUtils;
import app.nfc.AppUtils;
import app.nfc.ValidityDates;
import app.recarga.callbacks.AppConfig;
import app.recarga.callbacks.DebugLog;
import app.recarga.callbacks.ErrorLogger;
import app.recarga.callbacks.StopOnCancelListener;
import model.CardInfo;
import model.TariffManager;
import model.TitleInfo;
import app.text.StringConcat;

public final class RechargeOptionClickListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   /**
    * Only its count of set bits is used: with exactly four bits set, two specific title ids are
    * refused exchange.
    */
   public final int flags;
   /**
    * Labels of the dialog items; the which argument indexes into this array.
    */
   public final String[] options;
   /**
    * Card data used by the change and recharge paths; the exchange path reads
    * activity.mapCache.card instead.
    */
   public final CardReader recharge;
   /**
    * Title code whose config field 10 bits gate the operations: bit 0 for recharge and exchange,
    * bit 1 for change.
    */
   public final int titleId;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MainActivity activity = this.activity;
      String[] options = this.options;
      int titleId = this.titleId;
      CardReader recharge = this.recharge;
      int flags = this.flags;
      // which is the tapped item's index, so options must have an entry at that position.
      String option = options[which];
      // Action chosen from the text of the selected option
      int action;
      // The order of tests matters. An option containing the change label is action 1 even if it
      // also contains another label. The exchange label gives 2 only when the recharge label is
      // absent. Everything else, including a recharge option, is 0.
      if(option.contains(activity.getString(R.string.str_cambiar))) {
         action = 1;
      } else if(!option.contains(activity.getString(R.string.str_recargar)) && option.contains(activity.getString(R.string.str_canjear))) {
         action = 2;
      } else {
         action = 0;
      }

      // Starts true and is cleared only when bit 0 of config field 10 is set; both the exchange
      // and the recharge paths use it.
      boolean notEnabled = true;
      // Action 0 runs the recharge path in the final else, action 1 the change path, and action 2
      // the exchange path.
      if(action != 0) {
         if(action != 1) {
            if(action != 2) {
               if(action != 3) {
                  activity.confirmTitleChange();
               } else {
                  activity.operationMode = 5;
                  activity.selectOperator();
               }
            } else {
               // Example: a config value of 3 (binary 11) has bit 0 set and enables exchange. A
               // value of 2 (binary 10) does not, so it gives the not-permitted message.
               if((Integer.parseInt(ConfigValues.getConfigValue(activity, titleId, 10)) & 1) == 1) {
                  notEnabled = false;
               }

               if(notEnabled) {
                  String titleName = ConfigValues.getConfigValue(activity, titleId, 2);
                  StringBuilder messageBuilder = new StringBuilder();
                  messageBuilder.append(activity.getString(R.string.str_titulo));
                  messageBuilder.append(" ");
                  messageBuilder.append(titleName);
                  messageBuilder.append(" ");
                  messageBuilder.append(activity.getString(R.string.operacion_no_permitida_prox));
                  activity.showAlertMessage(messageBuilder.toString());
               } else if(titleId != 1568 && titleId != 1824 || Integer.bitCount(flags) != 4) {
                  // operationMode 4 is set before any check and is later copied into titleInfo as
                  // the load type.
                  activity.operationMode = 4;
                  int slot = activity.titleSlot;
                  // Both new objects are placeholders here: tariffManager is replaced by
                  // buildTransaction's result below, and titleInfo is filled only when no error is
                  // found.
                  activity.tariffManager = new TariffManager();
                  CardReader cardReader = activity.mapCache.card;
                  activity.titleInfo = new TitleInfo();
                  int code1 = cardReader.getTitle1().getTitleCode();
                  int code2 = cardReader.getTitle2().getTitleCode();
                  TicketTitle title;
                  int otherCode;
                  // titleSlot 1 picks title 1 and keeps title 2's code as the other code. Any
                  // other slot picks title 2 and keeps title 1's code. The other code later
                  // selects the compatible-title exclusions.
                  if(slot == 1) {
                     title = cardReader.getTitle1();
                     otherCode = code2;
                  } else {
                     title = cardReader.getTitle2();
                     otherCode = code1;
                  }

                  int titleCode = title.getTitleCode();
                  CardInfo tariffOptions = activity.mapCache.readCardInfo();
                  CardSession session = activity.mapCache;
                  // The slot is 1-based in the activity but 0-based for buildTransaction and
                  // setSlot, so slot 1 gives index 0.
                  int slotIndex = slot - 1;
                  TariffManager manager = session.buildTransaction(title, tariffOptions, slotIndex, activity.phoneNumber);
                  // The same manager becomes both tariffManager and pendingOperation; an error
                  // found below clears only tariffManager.
                  activity.pendingOperation = activity.tariffManager = manager;
                  manager.setMode(4);
                  activity.tariffManager.setSlot(slotIndex);
                  activity.tariffManager.setPayment(activity.mapCache.card.getMifare().getFamilyGroupBit());

                  try {
                     // selectedTitle gets a clone of the manager's title. If cloning throws, the
                     // exception is only logged and selectedTitle keeps its previous value.
                     activity.selectedTitle = (TicketTitle)activity.tariffManager.getTitle().clone();
                  } catch (Exception e) {
                     ErrorLogger.log("Exception: ", e);
                  }

                  int validityDate = title.getValidityDate();
                  int timeUnits = title.getTimeValidityUnits();
                  int timeUnitType = title.getTimeValidityUnitType();
                  int tripBalance = title.getTripBalance();
                  int extensionStatus = title.getExtensionStatus();
                  // 0: title can be exchanged, 1: title still in use, 2: extension not allowed
                  int state;
                  // When the low byte of timeUnits is all ones, only the trip balance decides:
                  // trips left give 0, none give 1. Example: 0x1FF has low byte 255, so with
                  // tripBalance 3 the state is 0.
                  if((timeUnits & 255) == 255) {
                     if(tripBalance != 0) {
                        state = 0;
                     } else {
                        state = 1;
                     }
                  } else if(extensionStatus == 1) {
                     if(validityDate > 0 && !ValidityDates.isExpired(validityDate, 0, 0)) {
                        state = 0;
                     } else {
                        state = 2;
                     }
                  } else if(validityDate > 0 && ValidityDates.isExpired(validityDate, timeUnits, timeUnitType)) {
                     state = 1;
                  } else {
                     state = 0;
                  }

                  int showError;
                  String message;
                  // State 2 builds a plain-text message and state 1 an HTML message with a red
                  // bold header. Both clear tariffManager and set showError.
                  if(state != 1) {
                     if(state != 2) {
                        message = "";
                        showError = 0;
                     } else {
                        StringBuilder messageBuilder = new StringBuilder();
                        messageBuilder.append(activity.getString(R.string.titulo_no_canjeable));
                        messageBuilder.append(" >> ");
                        messageBuilder.append(activity.getString(R.string.titulo_vigor_ampliacion_pendiente));
                        message = messageBuilder.toString();
                        activity.tariffManager = null;
                        showError = 1;
                     }
                  } else {
                     StringBuilder header = new StringBuilder().append("<span ").append("style=\"color:#c40000;font-weight:bold;text-align:justify;\"").append(">");
                     header.append(activity.getString(R.string.titulo_no_canjeable_agotado));
                     header.append("</span><br/><br/>");
                     StringBuilder html = new StringBuilder(header.toString());
                     html.append(activity.getString(R.string.utilice_opcion));
                     html.append("<br/><br/><span ");
                     html.append("style=\"font-weight:bold;text-align:center;\"");
                     html.append(">");
                     html.append(activity.getString(R.string.cambiar_titulo));
                     html.append("</span>");
                     message = html.toString();
                     activity.tariffManager = null;
                     showError = 1;
                  }

                  int fareControl = title.getFareControl();
                  // The fare check runs whatever the state was and, when it fails, overwrites any
                  // earlier message. Config field 3 minus the card's fare control must be below 1.
                  // Example: config 5 with card 4 gives 1 and shows the not-exchangeable HTML;
                  // config 4 with card 4 gives 0 and passes.
                  int fareDiff = Integer.parseInt(ConfigValues.getConfigValue(activity, titleCode, 3)) - fareControl;
                  DebugLog.log("diffControlTarifa: ", fareDiff);
                  if(fareDiff >= 1) {
                     StringBuilder header = new StringBuilder().append("<span ").append("style=\"color:#c40000;font-weight:bold;text-align:justify;\"").append(">");
                     header.append(activity.getString(R.string.titulo_no_canjeable));
                     header.append("</span><br/><br/>");
                     StringBuilder html = new StringBuilder(header.toString());
                     html.append(activity.getString(R.string.utilice_opcion));
                     html.append("<br/><br/><span ");
                     html.append("style=\"font-weight:bold;text-align:center;\"");
                     html.append(">");
                     html.append(activity.getString(R.string.cambiar_titulo));
                     html.append("</span>");
                     message = html.toString();
                     activity.tariffManager = null;
                     showError = 1;
                  }

                  // Only when no error was found is titleInfo filled and the replacement list
                  // built.
                  if(showError == 1) {
                     activity.showAlertMessage(message);
                  } else {
                     activity.titleInfo.setName(ConfigValues.getConfigValue(activity, titleCode, 2));
                     activity.titleInfo.setCode("" + titleCode);
                     activity.titleInfo.setLoadType(activity.operationMode);
                     activity.titleInfo.setTipoTitulo(slotIndex);
                     // environment indexes activity.environmentNames, so the configured value must
                     // fall within that array.
                     int environment = Integer.parseInt(ConfigValues.getConfigValue(activity, titleCode, 4));
                     int operator = Integer.parseInt(ConfigValues.getConfigValue(activity, titleCode, 5));
                     activity.titleInfo.setEntornoNombre(activity.environmentNames[environment]);
                     int profile = cardReader.getMifare().getCardType();
                     int cardType = cardReader.getMifare().getCardSubtype();
                     // profileFilter is 0 unless the profile is 2. With profile 2 it is 2 for card
                     // type 5 or 6 with a valid expiry date, otherwise 1.
                     int profileFilter;
                     if(profile == 2) {
                        if((cardType == 5 || cardType == 6) && activity.mapCache.getExpiryValidity() != 0) {
                           profileFilter = 2;
                        } else {
                           profileFilter = 1;
                        }
                     } else {
                        profileFilter = 0;
                     }

                     // The group value from config field 8 is passed to whichever query runs.
                     int titleGroup = Integer.parseInt(ConfigValues.getConfigValue(activity, titleCode, 8));
                     String[] titles;
                     // The exclusion query runs when the card holds both titles (two nonzero
                     // codes); otherwise the plain query is taken.
                     if(code1 != 0 && code2 != 0) {
                        // The exclusion list is looked up by the code of the title in the other
                        // slot.
                        int[] excludedCodes = AppConstants.compatibleTitles.get(otherCode);
                        StringBuilder logBuilder = new StringBuilder();
                        logBuilder.append("seleccionarTitxOPer_canje - entornoSel: ");
                        logBuilder.append(environment);
                        logBuilder.append(", operadorSel: ");
                        logBuilder.append(operator);
                        logBuilder.append(", tituloID: ");
                        logBuilder.append(titleCode);
                        AppUtils.log(logBuilder.toString());
                        TituloDao dao = new TituloDao(activity);
                        // titles stays null if open or the query throws before the array is
                        // created, and that leads to the "no titles available" alert.
                        titles = null;

                        try {
                           dao.open();
                           Cursor cursor = dao.fetchTitulosDispExcludingByCodes(environment, operator, profileFilter, titleCode, titleGroup, excludedCodes);
                           int count = cursor.getCount();
                           // For code 4023 the array has one slot, filled only by the row whose
                           // code is also 4023; the loop stops at that row.
                           if(titleCode == 4023) {
                              count = 1;
                           }

                           titles = new String[count];
                           cursor.moveToFirst();
                           StringBuilder countBuilder = new StringBuilder();
                           countBuilder.append("Nº títulos: ");
                           countBuilder.append(count);
                           AppUtils.log(countBuilder.toString());

                           // Each row gives "name[code]" from columns 2 and 1. The cursor is
                           // advanced by hand at the end of each pass, so any continue must
                           // advance it first, as the skip below does.
                           for(int index = 0; index < cursor.getCount(); ++index) {
                              StringBuilder entryBuilder = new StringBuilder();
                              entryBuilder.append(cursor.getString(2));
                              entryBuilder.append("[");
                              entryBuilder.append(cursor.getString(1));
                              entryBuilder.append("]");
                              String entry = entryBuilder.toString();
                              int entryCode = Integer.parseInt(cursor.getString(1));
                              StringBuilder nameBuilder = new StringBuilder();
                              nameBuilder.append("Nombre: ");
                              nameBuilder.append(entry);
                              AppUtils.log(nameBuilder.toString());
                              if(titleCode == 4023) {
                                 if(entryCode == 4023) {
                                    titles[0] = entry;
                                    break;
                                 }
                              } else {
                                 boolean skipped;
                                 // When the title being exchanged has one of these three codes
                                 // every row is skipped, so the array stays all null and the
                                 // dialog ends up with no titles.
                                 if(titleCode != 1958 && titleCode != 1956 && titleCode != 1957) {
                                    skipped = false;
                                 } else {
                                    skipped = true;
                                 }

                                 if(skipped) {
                                    cursor.moveToNext();
                                    continue;
                                 }

                                 // Entries keep their row index, so skipped rows leave null gaps
                                 // that are compacted after the query.
                                 titles[index] = entry;
                              }

                              cursor.moveToNext();
                           }
                           cursor.close();
                        } catch (Exception e) {
                           ErrorLogger.log("Excepci\u00f3n seleccionarTitxOPer_canje: ", e);
                        }

                        // Runs after the try block whether the query succeeded or threw.
                        dao.close();
                     } else {
                        StringBuilder logBuilder = new StringBuilder();
                        logBuilder.append("seleccionarTitxOPer_canje - entornoSel: ");
                        logBuilder.append(environment);
                        logBuilder.append(", operadorSel: ");
                        logBuilder.append(operator);
                        logBuilder.append(", tituloID: ");
                        logBuilder.append(titleCode);
                        AppUtils.log(logBuilder.toString());
                        TituloDao dao = new TituloDao(activity);
                        titles = null;

                        try {
                           dao.open();
                           // Same row handling as the exclusion query, without the three-code
                           // skip.
                           Cursor cursor = dao.fetchTitulosDispExcluding(environment, operator, profileFilter, titleCode, titleGroup);
                           int count = cursor.getCount();
                           if(titleCode == 4023) {
                              count = 1;
                           }

                           titles = new String[count];
                           cursor.moveToFirst();
                           StringBuilder countBuilder = new StringBuilder();
                           countBuilder.append("Nº títulos: ");
                           countBuilder.append(count);
                           AppUtils.log(countBuilder.toString());

                           for(int index = 0; index < cursor.getCount(); ++index) {
                              StringBuilder entryBuilder = new StringBuilder();
                              entryBuilder.append(cursor.getString(2));
                              entryBuilder.append("[");
                              entryBuilder.append(cursor.getString(1));
                              entryBuilder.append("]");
                              String entry = entryBuilder.toString();
                              int entryCode = Integer.parseInt(cursor.getString(1));
                              StringBuilder nameBuilder = new StringBuilder();
                              nameBuilder.append("Nombre: ");
                              nameBuilder.append(entry);
                              AppUtils.log(nameBuilder.toString());
                              if(titleCode == 4023) {
                                 if(entryCode == 4023) {
                                    titles[0] = entry;
                                    break;
                                 }
                              } else {
                                 titles[index] = entry;
                              }

                              cursor.moveToNext();
                           }
                           cursor.close();
                        } catch (Exception e) {
                           ErrorLogger.log("Excepci\u00f3n seleccionarTitxOPer_canje: ", e);
                        }

                        dao.close();
                     }

                     // Set before either the dialog or the alert is shown.
                     activity.currentScreen = 23;
                     if(titles != null) {
                        // Skipped rows, or a 4023 that was not found, leave empty slots: only the
                        // entries found are offered.
                        int found = 0;
                        for(String entry : titles) {
                           if(entry != null) {
                              titles[found++] = entry;
                           }
                        }
                        // Example: [A, null, B] is compacted in place to [A, B, B], and copyOf
                        // with length 2 keeps [A, B].
                        titles = java.util.Arrays.copyOf(titles, found);
                        // Entries are "name[code]"; only the name is shown
                        String[] names = new String[titles.length];

                        for(int index = 0; index < titles.length; ++index) {
                           String entry = titles[index];
                           // Cutting at the first "[" drops the code, so "Abono[1234]" is shown as
                           // "Abono"; every entry built above contains "[".
                           names[index] = entry.substring(0, entry.indexOf("["));
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.seleccionar_nuevo_titulo).setIcon(activity.appIcon);
                        builder.setCancelable(true);
                        if(titles.length > 0) {
                           // The full entries and the display names are in the same order, so
                           // index i of one matches index i of the other.
                           builder.setItems(names, new TituloCanjeListener(activity, titles, names));
                        } else {
                           // An empty list shows a message with only an exit button.
                           builder.setMessage("No hay títulos que seleccionar");
                           builder.setNegativeButton("Salir", new TranserDialogListener2(activity, 2));
                        }

                        // Cancelling with back runs StopOnCancelListener; touches outside the
                        // dialog do not dismiss it.
                        builder.setOnCancelListener(new StopOnCancelListener(activity));
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                     } else {
                        activity.showAlertMessage("No hay títulos disponibles");
                     }
                  }
               } else {
                  activity.showAlertMessage(activity.getString(R.string.titulo_no_canjeable));
               }
            }
         } else {
            int walletAllowed;
            // Bit 1 of config field 10 allows a change. Example: a value of 2 or 3 gives
            // walletAllowed 1, and a value of 1 gives 0.
            if((Integer.parseInt(ConfigValues.getConfigValue(activity, titleId, 10)) >> 1 & 1) == 1) {
               walletAllowed = 1;
            } else {
               walletAllowed = 0;
            }

            // An allowed change is still refused when the card has a wallet whose balance is above
            // 100, a limit the message states as 1€; a balance of exactly 100 passes.
            if(walletAllowed != 0 && recharge.hasTuin() && recharge.tuin.getBalance() > 100) {
               activity.showAlertMessage("El saldo del monedero debe ser menor o igual a 1€");
            } else if(walletAllowed == 0) {
               String titleName = ConfigValues.getConfigValue(activity, titleId, 2);
               StringBuilder messageBuilder = new StringBuilder();
               messageBuilder.append(activity.getString(R.string.str_titulo));
               messageBuilder.append(" ");
               messageBuilder.append(titleName);
               messageBuilder.append(" ");
               messageBuilder.append(activity.getString(R.string.operacion_no_permitida_prox));
               activity.showAlertMessage(messageBuilder.toString());
            } else {
               // operationMode 3 is set before confirmTitleChange is called.
               activity.operationMode = 3;
               activity.confirmTitleChange();
            }
         }
      } else {
         // Recharge uses the same bit 0 test as exchange.
         if((Integer.parseInt(ConfigValues.getConfigValue(activity, titleId, 10)) & 1) == 1) {
            notEnabled = false;
         }

         if(notEnabled) {
            String titleName = ConfigValues.getConfigValue(activity, titleId, 2);
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(activity.getString(R.string.str_titulo));
            messageBuilder.append(" ");
            messageBuilder.append(titleName);
            messageBuilder.append(" ");
            messageBuilder.append(activity.getString(R.string.no_recargable_prox));
            activity.showAlertMessage(messageBuilder.toString());
         } else {
            activity.operationMode = 1;
            AppUtils.log("Entra en selInfoRecarga");
            TicketTitle title1 = recharge.getTitle1();
            TicketTitle title2 = recharge.getTitle2();
            // A title 1 code of 0 is reported as a card with no titles. Title 2 may be null, and
            // then it gets no manager.
            if(title1.getTitleCode() == 0) {
               activity.showAlertMessage(activity.getString(R.string.no_titulos_tarjeta));
            } else {
               CardInfo tariffOptions = activity.mapCache.readCardInfo();
               // Title 1 uses slot index 0 and title 2 uses index 1, matching the two entries
               // stored in activity.titulos.
               TariffManager manager1 = activity.mapCache.buildTransaction(title1, tariffOptions, 0, activity.phoneNumber);
               TariffManager manager2;
               if(title2 != null) {
                  manager2 = activity.mapCache.buildTransaction(title2, tariffOptions, 1, activity.phoneNumber);
               } else {
                  manager2 = null;
               }

               AppUtils.log("Antes verSelRecargasV");
               CardReader cardReader = activity.mapCache.card;
               AppUtils.log("Entra en verSelRecargasV[0]");
               TariffManager[] managers = new TariffManager[2];
               activity.titulos = managers;
               managers[0] = manager1;
               managers[1] = manager2;
               TicketTitle tariffTitle1 = manager1.getTitle();
               TicketTitle tariffTitle2;
               if(manager2 != null) {
                  tariffTitle2 = manager2.getTitle();
               } else {
                  tariffTitle2 = null;
               }

               StringBuilder summaryBuilder = new StringBuilder();
               summaryBuilder.append(activity.getString(R.string.str_titulo1));
               summaryBuilder.append("\n\t");
               summaryBuilder.append(ConfigValues.getConfigValue(activity, manager1.getTitleCode(), 2));
               String summary = summaryBuilder.toString();
               // With balance field use 1, the trip count comes from the card reader's title, not
               // from the manager's title.
               if(tariffTitle1.getBalanceFieldUse() == 1) {
                  StringBuilder balanceBuilder = StringConcat.concat(summary, "\n\tNº ");
                  balanceBuilder.append(activity.getString(R.string.viajes));
                  balanceBuilder.append(": ");
                  balanceBuilder.append(cardReader.getTitle1().getTripBalance());
                  summary = balanceBuilder.toString();
               } else {
                  summary = HtmlUtils.join(summary, "");
               }

               // Zone details are added only for titles whose config field 8 is 1.
               if(Integer.parseInt(ConfigValues.getConfigValue(activity, manager1.getTitleCode(), 8)) == 1) {
                  int zoneValidity = tariffTitle1.getZoneValidity();
                  int environment = Integer.parseInt(ConfigValues.getConfigValue(activity, manager1.getTitleCode(), 4));
                  StringBuilder zoneBuilder = StringConcat.concat(summary, "\n\t");
                  zoneBuilder.append(activity.getString(R.string.zonas));
                  zoneBuilder.append(" ");
                  zoneBuilder.append(ValidityDates.getZoneCodes(zoneValidity, environment));
                  AppUtils.log(zoneBuilder.toString());
               }

               AppUtils.log("ENTRA EN verSelRecargasV[1]");
               // Both are cleared so that state left by an earlier exchange is no longer set when
               // launchRecarga runs.
               activity.tariffManager = null;
               activity.pendingOperation = null;
               int titleCount;
               if(manager2 != null) {
                  StringBuilder secondBuilder = new StringBuilder();
                  secondBuilder.append(activity.getString(R.string.str_titulo2));
                  secondBuilder.append("\n\t");
                  secondBuilder.append(ConfigValues.getConfigValue(activity, manager2.getTitleCode(), 2));
                  String secondSummary = secondBuilder.toString();
                  if(tariffTitle2.getBalanceFieldUse() == 1) {
                     StringBuilder balanceBuilder = StringConcat.concat(secondSummary, "\n\tNº");
                     balanceBuilder.append(activity.getString(R.string.viajes));
                     balanceBuilder.append(": ");
                     balanceBuilder.append(cardReader.getTitle2().getTripBalance());
                     secondSummary = balanceBuilder.toString();
                  } else {
                     secondSummary = HtmlUtils.join(secondSummary, "");
                  }

                  if(Integer.parseInt(ConfigValues.getConfigValue(activity, manager2.getTitleCode(), 8)) == 1) {
                     int zoneValidity = tariffTitle2.getZoneValidity();
                     int environment = Integer.parseInt(ConfigValues.getConfigValue(activity, manager2.getTitleCode(), 4));
                     StringBuilder zoneBuilder = StringConcat.concat(secondSummary, "\n\t");
                     zoneBuilder.append(activity.getString(R.string.zonas));
                     zoneBuilder.append(" ");
                     String zones;
                     // Only the second title's zones switch to the alternate format when
                     // AppConfig.altMode is set.
                     if(AppConfig.altMode) {
                        zones = ValidityDates.getZoneCodesAlt(zoneValidity, environment);
                     } else {
                        zones = ValidityDates.getZoneCodes(zoneValidity, environment);
                     }

                     zoneBuilder.append(zones);
                     AppUtils.log(zoneBuilder.toString());
                  }

                  titleCount = 2;
               } else {
                  titleCount = 1;
               }

               AppUtils.log("ENTRA EN verSelRecargasV[2]");
               // With one title index 0 is always launched. With two, titleSlot 2 picks index 1
               // and any other slot picks index 0.
               if(titleCount == 1) {
                  activity.launchRecarga(0);
               } else {
                  activity.launchRecarga(activity.titleSlot == 2 ? 1 : 0);
               }
            }
         }
      }

   }

   /**
    * Stores the state captured when the options were listed; nothing is validated here.
    */
   public RechargeOptionClickListener(MainActivity activity, String[] options, int titleId, CardReader recharge, int flags) {
      this.activity = activity;
      this.options = options;
      this.titleId = titleId;
      this.recharge = recharge;
      this.flags = flags;
   }
}
