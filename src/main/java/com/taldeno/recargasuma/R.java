package com.taldeno.recargasuma;

public final class R {
    private R() {}

    public static final class string {
        public static final int Salir=0x7f0f0000;

        public static final int aa=0x7f0f0001;

        public static final int abc_action_bar_home_description=0x7f0f0002;

        public static final int abc_action_bar_up_description=0x7f0f0003;

        public static final int abc_action_menu_overflow_description=0x7f0f0004;

        public static final int abc_action_mode_done=0x7f0f0005;

        public static final int abc_activity_chooser_view_see_all=0x7f0f0006;

        public static final int abc_activitychooserview_choose_application=0x7f0f0007;

        public static final int abc_capital_off=0x7f0f0008;

        public static final int abc_capital_on=0x7f0f0009;

        public static final int abc_menu_alt_shortcut_label=0x7f0f000a;

        public static final int abc_menu_ctrl_shortcut_label=0x7f0f000b;

        public static final int abc_menu_delete_shortcut_label=0x7f0f000c;

        public static final int abc_menu_enter_shortcut_label=0x7f0f000d;

        public static final int abc_menu_function_shortcut_label=0x7f0f000e;

        public static final int abc_menu_meta_shortcut_label=0x7f0f000f;

        public static final int abc_menu_shift_shortcut_label=0x7f0f0010;

        public static final int abc_menu_space_shortcut_label=0x7f0f0011;

        public static final int abc_menu_sym_shortcut_label=0x7f0f0012;

        public static final int abc_prepend_shortcut_label=0x7f0f0013;

        public static final int abc_search_hint=0x7f0f0014;

        public static final int abc_searchview_description_clear=0x7f0f0015;

        public static final int abc_searchview_description_query=0x7f0f0016;

        public static final int abc_searchview_description_search=0x7f0f0017;

        public static final int abc_searchview_description_submit=0x7f0f0018;

        public static final int abc_searchview_description_voice=0x7f0f0019;

        public static final int abc_shareactionprovider_share_with=0x7f0f001a;

        public static final int abc_shareactionprovider_share_with_application=0x7f0f001b;

        public static final int abc_toolbar_collapse_description=0x7f0f001c;

        public static final int aceptar_condiciones_uso=0x7f0f001d;

        public static final int activar_conexion=0x7f0f001e;

        public static final int activar_nfc=0x7f0f001f;

        public static final int alicante=0x7f0f0020;

        public static final int already_registered=0x7f0f0021;

        public static final int ampliacion_temporal=0x7f0f0022;

        public static final int ampliacion_viajes=0x7f0f0023;

        public static final int ampliado=0x7f0f0024;

        public static final int aniadir_titulo=0x7f0f0025;

        public static final int anio_caducidad_erroneo=0x7f0f0026;

        public static final int anulacion_carga=0x7f0f0027;

        public static final int app_name=0x7f0f0028;

        public static final int appbar_scrolling_view_behavior=0x7f0f0029;

        public static final int atencion_su_titulo=0x7f0f002a;

        public static final int aviso_recarga_pendiente=0x7f0f002b;

        public static final int aviso_recarga_pendiente_2=0x7f0f002c;

        public static final int bloque_errores=0x7f0f002d;

        public static final int borrar_datos_facturacion=0x7f0f002e;

        public static final int boton_aniadir=0x7f0f002f;

        public static final int boton_borrar=0x7f0f0030;

        public static final int boton_cancelar=0x7f0f0031;

        public static final int boton_coincide=0x7f0f0032;

        public static final int boton_enviar=0x7f0f0033;

        public static final int boton_guardar=0x7f0f0034;

        public static final int boton_no_coincide=0x7f0f0035;

        public static final int boton_reintentar=0x7f0f0036;

        public static final int bottom_sheet_behavior=0x7f0f0037;

        public static final int bottomsheet_action_expand_halfway=0x7f0f0038;

        public static final int caducado=0x7f0f0039;

        public static final int caducidad_tres_dias=0x7f0f003a;

        public static final int cambiar_titulo=0x7f0f003b;

        public static final int cambio_operadores=0x7f0f003c;

        public static final int cambio_sim=0x7f0f003d;

        public static final int cambio_titulo=0x7f0f003e;

        public static final int cambio_titulo_corto=0x7f0f003f;

        public static final int cambio_zonal=0x7f0f0040;

        public static final int canje_titulo=0x7f0f0041;

        public static final int canje_titulo_anterior=0x7f0f0042;

        public static final int canje_viajes_anteriores=0x7f0f0043;

        public static final int canjear_titulo=0x7f0f0044;

        public static final int cartera_vacia=0x7f0f0045;

        public static final int channel_description=0x7f0f0046;

        public static final int channel_name=0x7f0f0047;

        public static final int character_counter_content_description=0x7f0f0048;

        public static final int character_counter_overflowed_content_description=0x7f0f0049;

        public static final int character_counter_pattern=0x7f0f004a;

        public static final int chip_text=0x7f0f004b;

        public static final int clear_text_end_icon_content_description=0x7f0f004c;

        public static final int colocar_tarjeta=0x7f0f004d;

        public static final int common_google_play_services_enable_button=0x7f0f004e;

        public static final int common_google_play_services_enable_text=0x7f0f004f;

        public static final int common_google_play_services_enable_title=0x7f0f0050;

        public static final int common_google_play_services_install_button=0x7f0f0051;

        public static final int common_google_play_services_install_text=0x7f0f0052;

        public static final int common_google_play_services_install_title=0x7f0f0053;

        public static final int common_google_play_services_notification_channel_name=0x7f0f0054;

        public static final int common_google_play_services_notification_ticker=0x7f0f0055;

        public static final int common_google_play_services_unknown_issue=0x7f0f0056;

        public static final int common_google_play_services_unsupported_text=0x7f0f0057;

        public static final int common_google_play_services_update_button=0x7f0f0058;

        public static final int common_google_play_services_update_text=0x7f0f0059;

        public static final int common_google_play_services_update_title=0x7f0f005a;

        public static final int common_google_play_services_updating_text=0x7f0f005b;

        public static final int common_google_play_services_wear_update_text=0x7f0f005c;

        public static final int common_open_on_phone=0x7f0f005d;

        public static final int common_signin_button_text=0x7f0f005e;

        public static final int common_signin_button_text_long=0x7f0f005f;

        public static final int compra_titulo_inicial=0x7f0f0060;

        public static final int condicion_jove_caducada=0x7f0f0061;

        public static final int condiciones=0x7f0f0062;

        public static final int contactos=0x7f0f0063;

        public static final int control_tarifa=0x7f0f0064;

        public static final int copy=0x7f0f0065;

        public static final int copyright=0x7f0f0066;

        public static final int datos_enviados_correctamente=0x7f0f0067;

        public static final int datos_generales_tarjeta=0x7f0f0068;

        public static final int datos_personales=0x7f0f0069;

        public static final int datos_tuin=0x7f0f006a;

        public static final int datospersonales=0x7f0f006b;

        public static final int datostarjeta=0x7f0f006c;

        public static final int default_notification_channel_id=0x7f0f006d;

        public static final int default_web_client_id=0x7f0f006e;

        public static final int direct_payment_title=0x7f0f006f;

        public static final int domicialicion=0x7f0f0070;

        public static final int email_erroneo=0x7f0f0071;

        public static final int empresa_propietaria=0x7f0f0072;

        public static final int empresa_realiza_carga=0x7f0f0073;

        public static final int entendido=0x7f0f0074;

        public static final int enviar_factura=0x7f0f0075;

        public static final int error_comprobacion_tarjeta=0x7f0f0076;

        public static final int error_comunicaciones=0x7f0f0077;

        public static final int error_config=0x7f0f0078;

        public static final int error_envio_mapa=0x7f0f0079;

        public static final int error_fecha_telefono=0x7f0f007a;

        public static final int error_fecha_telefono_p=0x7f0f007b;

        public static final int error_grabacion_tarjeta=0x7f0f007c;

        public static final int error_icon_content_description=0x7f0f007d;

        public static final int error_introduccion_tarjeta=0x7f0f007e;

        public static final int error_introducir_valor=0x7f0f007f;

        public static final int error_lectura_comprobacion=0x7f0f0080;

        public static final int error_lectura_tarjeta=0x7f0f0081;

        public static final int error_no_se_pudo_validar_telefono=0x7f0f0082;

        public static final int error_numero_nueve_digitos=0x7f0f0083;

        public static final int error_obtencion_telefono=0x7f0f0084;

        public static final int error_solicitud_ticket=0x7f0f0085;

        public static final int error_telefono_no_valido=0x7f0f0086;

        public static final int expand_button_title=0x7f0f0087;

        public static final int exposed_dropdown_menu_content_description=0x7f0f0088;

        public static final int fab_transformation_scrim_behavior=0x7f0f0089;

        public static final int fab_transformation_sheet_behavior=0x7f0f008a;

        public static final int fac_cifnif=0x7f0f008b;

        public static final int fac_codigopostal=0x7f0f008c;

        public static final int fac_direccion=0x7f0f008d;

        public static final int fac_email=0x7f0f008e;

        public static final int fac_nombre=0x7f0f008f;

        public static final int fac_poblacion=0x7f0f0090;

        public static final int fallo_grabacion=0x7f0f0091;

        public static final int fcm_fallback_notification_channel_label=0x7f0f0092;

        public static final int fecha_caducidad=0x7f0f0093;

        public static final int fecha_carga=0x7f0f0094;

        public static final int fecha_recarga=0x7f0f0095;

        public static final int fecha_validacion=0x7f0f0096;

        public static final int fin_validez=0x7f0f0097;

        public static final int forma_pago=0x7f0f0098;

        public static final int gcm_defaultSenderId=0x7f0f0099;

        public static final int gcm_deleted=0x7f0f009a;

        public static final int gcm_error=0x7f0f009b;

        public static final int gcm_fallback_notification_channel_label=0x7f0f009c;

        public static final int gcm_message=0x7f0f009d;

        public static final int gcm_recoverable_error=0x7f0f009e;

        public static final int gcm_registered=0x7f0f009f;

        public static final int gcm_unregistered=0x7f0f00a0;

        public static final int google_api_key=0x7f0f00a1;

        public static final int google_app_id=0x7f0f00a2;

        public static final int google_crash_reporting_api_key=0x7f0f00a3;

        public static final int google_storage_bucket=0x7f0f00a4;

        public static final int ha_caducado=0x7f0f00a5;

        public static final int hasta_fin_tarifa=0x7f0f00a6;

        public static final int hide_bottom_view_on_scroll_behavior=0x7f0f00a7;

        public static final int icon_content_description=0x7f0f00a8;

        public static final int info_tuin=0x7f0f00a9;

        public static final int info_validaciones=0x7f0f00aa;

        public static final int inicio_en_validacion=0x7f0f00ab;

        public static final int inicio_validez=0x7f0f00ac;

        public static final int intro_datos_tarjeta=0x7f0f00ad;

        public static final int introducir_cvv=0x7f0f00ae;

        public static final int introducir_mes_anio=0x7f0f00af;

        public static final int introducir_numero_tarjeta=0x7f0f00b0;

        public static final int item_view_role_description=0x7f0f00b1;

        public static final int label=0x7f0f00b2;

        public static final int localizacion_expendedor=0x7f0f00b3;

        public static final int logo=0x7f0f00b4;

        public static final int logo_gv=0x7f0f00b5;

        public static final int logo_tm=0x7f0f00b6;

        public static final int m3_ref_typeface_brand_medium=0x7f0f00b7;

        public static final int m3_ref_typeface_brand_regular=0x7f0f00b8;

        public static final int m3_ref_typeface_plain_medium=0x7f0f00b9;

        public static final int m3_ref_typeface_plain_regular=0x7f0f00ba;

        public static final int m3_sys_motion_easing_emphasized=0x7f0f00bb;

        public static final int m3_sys_motion_easing_emphasized_accelerate=0x7f0f00bc;

        public static final int m3_sys_motion_easing_emphasized_decelerate=0x7f0f00bd;

        public static final int m3_sys_motion_easing_emphasized_path_data=0x7f0f00be;

        public static final int m3_sys_motion_easing_legacy=0x7f0f00bf;

        public static final int m3_sys_motion_easing_legacy_accelerate=0x7f0f00c0;

        public static final int m3_sys_motion_easing_legacy_decelerate=0x7f0f00c1;

        public static final int m3_sys_motion_easing_linear=0x7f0f00c2;

        public static final int m3_sys_motion_easing_standard=0x7f0f00c3;

        public static final int m3_sys_motion_easing_standard_accelerate=0x7f0f00c4;

        public static final int m3_sys_motion_easing_standard_decelerate=0x7f0f00c5;

        public static final int manual=0x7f0f00c6;

        public static final int mapa_modificado=0x7f0f00c7;

        public static final int mapa_modificado_antes=0x7f0f00c8;

        public static final int material_clock_display_divider=0x7f0f00c9;

        public static final int material_clock_toggle_content_description=0x7f0f00ca;

        public static final int material_hour_selection=0x7f0f00cb;

        public static final int material_hour_suffix=0x7f0f00cc;

        public static final int material_minute_selection=0x7f0f00cd;

        public static final int material_minute_suffix=0x7f0f00ce;

        public static final int material_motion_easing_accelerated=0x7f0f00cf;

        public static final int material_motion_easing_decelerated=0x7f0f00d0;

        public static final int material_motion_easing_emphasized=0x7f0f00d1;

        public static final int material_motion_easing_linear=0x7f0f00d2;

        public static final int material_motion_easing_standard=0x7f0f00d3;

        public static final int material_slider_range_end=0x7f0f00d4;

        public static final int material_slider_range_start=0x7f0f00d5;

        public static final int material_timepicker_am=0x7f0f00d6;

        public static final int material_timepicker_clock_mode_description=0x7f0f00d7;

        public static final int material_timepicker_hour=0x7f0f00d8;

        public static final int material_timepicker_minute=0x7f0f00d9;

        public static final int material_timepicker_pm=0x7f0f00da;

        public static final int material_timepicker_select_time=0x7f0f00db;

        public static final int material_timepicker_text_input_mode_description=0x7f0f00dc;

        public static final int mensaje_permisos=0x7f0f00dd;

        public static final int mes_erroneo=0x7f0f00de;

        public static final int mm=0x7f0f00df;

        public static final int msg_acra_comment_prompt=0x7f0f00e0;

        public static final int msg_acra_dialog=0x7f0f00e1;

        public static final int msg_acra_email_prompt=0x7f0f00e2;

        public static final int msg_acra_toast=0x7f0f00e3;

        public static final int msg_actualice=0x7f0f00e4;

        public static final int msg_actualizar=0x7f0f00e5;

        public static final int msg_compartir=0x7f0f00e6;

        public static final int msg_enviar_incidencia=0x7f0f00e7;

        public static final int msg_error_lectura=0x7f0f00e8;

        public static final int msg_error_lectura_2=0x7f0f00e9;

        public static final int msg_nueva_app=0x7f0f00ea;

        public static final int msg_nueva_tarjeta=0x7f0f00eb;

        public static final int msg_nueva_tarjeta_n=0x7f0f00ec;

        public static final int msg_operacion_pendiente=0x7f0f00ed;

        public static final int msg_para_recarga=0x7f0f00ee;

        public static final int msg_para_validar=0x7f0f00ef;

        public static final int msg_recarga_pendiente=0x7f0f00f0;

        public static final int msg_telefono_validado_ok=0x7f0f00f1;

        public static final int msg_token_fmt=0x7f0f00f2;

        public static final int msg_validando_telefono=0x7f0f00f3;

        public static final int mtrl_badge_numberless_content_description=0x7f0f00f4;

        public static final int mtrl_chip_close_icon_content_description=0x7f0f00f5;

        public static final int mtrl_exceed_max_badge_number_content_description=0x7f0f00f6;

        public static final int mtrl_exceed_max_badge_number_suffix=0x7f0f00f7;

        public static final int mtrl_picker_a11y_next_month=0x7f0f00f8;

        public static final int mtrl_picker_a11y_prev_month=0x7f0f00f9;

        public static final int mtrl_picker_announce_current_selection=0x7f0f00fa;

        public static final int mtrl_picker_cancel=0x7f0f00fb;

        public static final int mtrl_picker_confirm=0x7f0f00fc;

        public static final int mtrl_picker_date_header_selected=0x7f0f00fd;

        public static final int mtrl_picker_date_header_title=0x7f0f00fe;

        public static final int mtrl_picker_date_header_unselected=0x7f0f00ff;

        public static final int mtrl_picker_day_of_week_column_header=0x7f0f0100;

        public static final int mtrl_picker_invalid_format=0x7f0f0101;

        public static final int mtrl_picker_invalid_format_example=0x7f0f0102;

        public static final int mtrl_picker_invalid_format_use=0x7f0f0103;

        public static final int mtrl_picker_invalid_range=0x7f0f0104;

        public static final int mtrl_picker_navigate_to_year_description=0x7f0f0105;

        public static final int mtrl_picker_out_of_range=0x7f0f0106;

        public static final int mtrl_picker_range_header_only_end_selected=0x7f0f0107;

        public static final int mtrl_picker_range_header_only_start_selected=0x7f0f0108;

        public static final int mtrl_picker_range_header_selected=0x7f0f0109;

        public static final int mtrl_picker_range_header_title=0x7f0f010a;

        public static final int mtrl_picker_range_header_unselected=0x7f0f010b;

        public static final int mtrl_picker_save=0x7f0f010c;

        public static final int mtrl_picker_text_input_date_hint=0x7f0f010d;

        public static final int mtrl_picker_text_input_date_range_end_hint=0x7f0f010e;

        public static final int mtrl_picker_text_input_date_range_start_hint=0x7f0f010f;

        public static final int mtrl_picker_text_input_day_abbr=0x7f0f0110;

        public static final int mtrl_picker_text_input_month_abbr=0x7f0f0111;

        public static final int mtrl_picker_text_input_year_abbr=0x7f0f0112;

        public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f0f0113;

        public static final int mtrl_picker_toggle_to_day_selection=0x7f0f0114;

        public static final int mtrl_picker_toggle_to_text_input_mode=0x7f0f0115;

        public static final int mtrl_picker_toggle_to_year_selection=0x7f0f0116;

        public static final int mtrl_timepicker_confirm=0x7f0f0117;

        public static final int nfc_deshabilitado=0x7f0f0118;

        public static final int nnnn=0x7f0f0119;

        public static final int no=0x7f0f011a;

        public static final int no_esta_instalado=0x7f0f011b;

        public static final int no_fijada=0x7f0f011c;

        public static final int no_recarga_pendientes=0x7f0f011d;

        public static final int no_recarga_titulo_maxviajes=0x7f0f011e;

        public static final int no_recargable_prox=0x7f0f011f;

        public static final int no_recargas_realizadas=0x7f0f0120;

        public static final int no_separar_tarjeta=0x7f0f0121;

        public static final int no_soporta_nfc=0x7f0f0122;

        public static final int no_titulos_disponibles=0x7f0f0123;

        public static final int no_titulos_seleccionar=0x7f0f0124;

        public static final int no_titulos_tarjeta=0x7f0f0125;

        public static final int not_set=0x7f0f0126;

        public static final int notificacion_rm=0x7f0f0127;

        public static final int numero_abonado=0x7f0f0128;

        public static final int numero_tarjeta=0x7f0f0129;

        public static final int nviajes_oferta=0x7f0f012a;

        public static final int oculto=0x7f0f012b;

        public static final int operacion_no_permitida_prox=0x7f0f012c;

        public static final int options_clear=0x7f0f012d;

        public static final int options_exit=0x7f0f012e;

        public static final int options_register=0x7f0f012f;

        public static final int options_unregister=0x7f0f0130;

        public static final int otras_opciones=0x7f0f0131;

        public static final int pago_anulado=0x7f0f0132;

        public static final int pago_internet=0x7f0f0133;

        public static final int pagos_inferiores_canje=0x7f0f0134;

        public static final int pagos_mixtos=0x7f0f0135;

        public static final int password_toggle_content_description=0x7f0f0136;

        public static final int path_password_eye=0x7f0f0137;

        public static final int path_password_eye_mask_strike_through=0x7f0f0138;

        public static final int path_password_eye_mask_visible=0x7f0f0139;

        public static final int path_password_strike_through=0x7f0f013a;

        public static final int permiso_lectura_telefono=0x7f0f013b;

        public static final int personas_transbordo=0x7f0f013c;

        public static final int personas_viajando=0x7f0f013d;

        public static final int pm_borrar=0x7f0f013e;

        public static final int pm_seleccionar=0x7f0f013f;

        public static final int preference_copied=0x7f0f0140;

        public static final int pregunta_borrar_tarjeta=0x7f0f0141;

        public static final int project_id=0x7f0f0142;

        public static final int provision_tarjeta=0x7f0f0143;

        public static final int recarga_titulo=0x7f0f0144;

        public static final int recarga_titulo_agotado=0x7f0f0145;

        public static final int recargar_titulo=0x7f0f0146;

        public static final int recargas=0x7f0f0147;

        public static final int reiniciar=0x7f0f0148;

        public static final int reiniciar_aplicacion=0x7f0f0149;

        public static final int saldo=0x7f0f014a;

        public static final int saldo_viajes=0x7f0f014b;

        public static final int saldo_viajes_ampliacion_tarifa=0x7f0f014c;

        public static final int saldo_viajes_tarifa_anterior=0x7f0f014d;

        public static final int search_menu_title=0x7f0f014e;

        public static final int seleccionar_idioma=0x7f0f014f;

        public static final int seleccionar_nuevo_titulo=0x7f0f0150;

        public static final int seleccionar_oferta=0x7f0f0151;

        public static final int seleccionar_operacion=0x7f0f0152;

        public static final int seleccionar_operador=0x7f0f0153;

        public static final int seleccionar_titulo_cambiar=0x7f0f0154;

        public static final int seleccionar_titulo_canjear=0x7f0f0155;

        public static final int serie_no_coincide=0x7f0f0156;

        public static final int server_register_error=0x7f0f0157;

        public static final int server_registered=0x7f0f0158;

        public static final int server_registering=0x7f0f0159;

        public static final int server_unregister_error=0x7f0f015a;

        public static final int server_unregistered=0x7f0f015b;

        public static final int si=0x7f0f015c;

        public static final int solicitar_ticket=0x7f0f015d;

        public static final int src_boton_pago=0x7f0f015e;

        public static final int status_bar_notification_info_overflow=0x7f0f015f;

        public static final int str_15=0x7f0f0160;

        public static final int str_ANIO1_sim=0x7f0f0161;

        public static final int str_ANIO2_sim=0x7f0f0162;

        public static final int str_Aceptar=0x7f0f0163;

        public static final int str_Anio=0x7f0f0164;

        public static final int str_CVV=0x7f0f0165;

        public static final int str_CVV_sim=0x7f0f0166;

        public static final int str_Caducidad=0x7f0f0167;

        public static final int str_ConfMediosPago=0x7f0f0168;

        public static final int str_Configurar=0x7f0f0169;

        public static final int str_ERROR=0x7f0f016a;

        public static final int str_Guardar=0x7f0f016b;

        public static final int str_MES_sim=0x7f0f016c;

        public static final int str_Mes=0x7f0f016d;

        public static final int str_NoMostrar=0x7f0f016e;

        public static final int str_PAN1_1_sim=0x7f0f016f;

        public static final int str_PAN1_2_sim=0x7f0f0170;

        public static final int str_PAN1_3_sim=0x7f0f0171;

        public static final int str_PAN1_4_sim=0x7f0f0172;

        public static final int str_PAN2_1_sim=0x7f0f0173;

        public static final int str_PAN2_2_sim=0x7f0f0174;

        public static final int str_PAN2_3_sim=0x7f0f0175;

        public static final int str_PAN2_4_sim=0x7f0f0176;

        public static final int str_Pagar=0x7f0f0177;

        public static final int str_Tarjeta=0x7f0f0178;

        public static final int str_acercade=0x7f0f0179;

        public static final int str_alias=0x7f0f017a;

        public static final int str_anio=0x7f0f017b;

        public static final int str_anios=0x7f0f017c;

        public static final int str_anterior=0x7f0f017d;

        public static final int str_anulada=0x7f0f017e;

        public static final int str_apellidos=0x7f0f017f;

        public static final int str_appSignature=0x7f0f0180;

        public static final int str_asteriscos=0x7f0f0181;

        public static final int str_atencion=0x7f0f0182;

        public static final int str_autobus=0x7f0f0183;

        public static final int str_ayuda=0x7f0f0184;

        public static final int str_bonus=0x7f0f0185;

        public static final int str_borrarToken=0x7f0f0186;

        public static final int str_borrar_bd=0x7f0f0187;

        public static final int str_borrar_grabacionPendiente_registro=0x7f0f0188;

        public static final int str_borrar_logo=0x7f0f0189;

        public static final int str_borrar_referencia=0x7f0f018a;

        public static final int str_borrar_referencia_lorlavan=0x7f0f018b;

        public static final int str_borrar_registro=0x7f0f018c;

        public static final int str_borrar_servicio=0x7f0f018d;

        public static final int str_cambiar=0x7f0f018e;

        public static final int str_cambiarNightmode=0x7f0f018f;

        public static final int str_cambiar_control_tarifa=0x7f0f0190;

        public static final int str_cambiar_tipo_grabacion=0x7f0f0191;

        public static final int str_cambiar_tipo_lector=0x7f0f0192;

        public static final int str_cambiar_tipo_pago=0x7f0f0193;

        public static final int str_canje=0x7f0f0194;

        public static final int str_canjear=0x7f0f0195;

        public static final int str_cantidad=0x7f0f0196;

        public static final int str_carga=0x7f0f0197;

        public static final int str_cheque=0x7f0f0198;

        public static final int str_claves_reales=0x7f0f0199;

        public static final int str_compartir=0x7f0f019a;

        public static final int str_comprobar_sn_tarjeta=0x7f0f019b;

        public static final int str_comprobar_sn_tarjeta_2=0x7f0f019c;

        public static final int str_condiciones_no_aceptadas=0x7f0f019d;

        public static final int str_consulta_lista_gris=0x7f0f019e;

        public static final int str_consulta_lista_negra=0x7f0f019f;

        public static final int str_continuar=0x7f0f01a0;

        public static final int str_control_version=0x7f0f01a1;

        public static final int str_convoy=0x7f0f01a2;

        public static final int str_credito=0x7f0f01a3;

        public static final int str_cvv=0x7f0f01a4;

        public static final int str_datos_facturacion=0x7f0f01a5;

        public static final int str_datos_obligatorios=0x7f0f01a6;

        public static final int str_debito=0x7f0f01a7;

        public static final int str_debug_tarjeta=0x7f0f01a8;

        public static final int str_desarrollo=0x7f0f01a9;

        public static final int str_descargar_logo=0x7f0f01aa;

        public static final int str_dias=0x7f0f01ab;

        public static final int str_documento=0x7f0f01ac;

        public static final int str_editar_datos_tarjeta=0x7f0f01ad;

        public static final int str_editar_tarjeta=0x7f0f01ae;

        public static final int str_efectivo=0x7f0f01af;

        public static final int str_enlace=0x7f0f01b0;

        public static final int str_entorno=0x7f0f01b1;

        public static final int str_entrada=0x7f0f01b2;

        public static final int str_error_fecha=0x7f0f01b3;

        public static final int str_estacion=0x7f0f01b4;

        public static final int str_externo=0x7f0f01b5;

        public static final int str_fecha=0x7f0f01b6;

        public static final int str_fecha_pedido=0x7f0f01b7;

        public static final int str_ferrocarril=0x7f0f01b8;

        public static final int str_generar_factura=0x7f0f01b9;

        public static final int str_googlePlay=0x7f0f01ba;

        public static final int str_guardar_referencia=0x7f0f01bb;

        public static final int str_guardar_tarjeta=0x7f0f01bc;

        public static final int str_horas=0x7f0f01bd;

        public static final int str_imagen_mastercard=0x7f0f01be;

        public static final int str_imagen_visa=0x7f0f01bf;

        public static final int str_importe=0x7f0f01c0;

        public static final int str_in_email=0x7f0f01c1;

        public static final int str_incidencia=0x7f0f01c2;

        public static final int str_incidencia_ok=0x7f0f01c3;

        public static final int str_inicializar_tarjeta=0x7f0f01c4;

        public static final int str_inspeccion=0x7f0f01c5;

        public static final int str_libre=0x7f0f01c6;

        public static final int str_linea=0x7f0f01c7;

        public static final int str_los=0x7f0f01c8;

        public static final int str_mensaje_compartir=0x7f0f01c9;

        public static final int str_mensaje_salida=0x7f0f01ca;

        public static final int str_menu=0x7f0f01cb;

        public static final int str_mes=0x7f0f01cc;

        public static final int str_meses=0x7f0f01cd;

        public static final int str_modo_validacion=0x7f0f01ce;

        public static final int str_monedero=0x7f0f01cf;

        public static final int str_movil=0x7f0f01d0;

        public static final int str_no_sim=0x7f0f01d1;

        public static final int str_nombre=0x7f0f01d2;

        public static final int str_normal=0x7f0f01d3;

        public static final int str_notificacion=0x7f0f01d4;

        public static final int str_numero_pedido=0x7f0f01d5;

        public static final int str_numero_serie=0x7f0f01d6;

        public static final int str_numero_serie_tarjeta_transporte=0x7f0f01d7;

        public static final int str_numero_tarjeta=0x7f0f01d8;

        public static final int str_obtenerToken=0x7f0f01d9;

        public static final int str_obtener_msisdn=0x7f0f01da;

        public static final int str_obtener_sim=0x7f0f01db;

        public static final int str_opciones_pago=0x7f0f01dc;

        public static final int str_operador=0x7f0f01dd;

        public static final int str_orden=0x7f0f01de;

        public static final int str_pago_no_aprobado=0x7f0f01df;

        public static final int str_pago_no_procesado=0x7f0f01e0;

        public static final int str_pago_no_procesado_ext=0x7f0f01e1;

        public static final int str_pan=0x7f0f01e2;

        public static final int str_permiso_telefono=0x7f0f01e3;

        public static final int str_prefijo=0x7f0f01e4;

        public static final int str_prefijo_defecto=0x7f0f01e5;

        public static final int str_propietario=0x7f0f01e6;

        public static final int str_prueba_acra=0x7f0f01e7;

        public static final int str_recarga=0x7f0f01e8;

        public static final int str_recargar=0x7f0f01e9;

        public static final int str_salida=0x7f0f01ea;

        public static final int str_salir=0x7f0f01eb;

        public static final int str_sel=0x7f0f01ec;

        public static final int str_simulacion=0x7f0f01ed;

        public static final int str_subir_info=0x7f0f01ee;

        public static final int str_subtipo=0x7f0f01ef;

        public static final int str_tarjeta_bloqueada=0x7f0f01f0;

        public static final int str_tarjeta_caducada=0x7f0f01f1;

        public static final int str_tarjeta_estropeada_m=0x7f0f01f2;

        public static final int str_telefono=0x7f0f01f3;

        public static final int str_texto_borrar_referencia=0x7f0f01f4;

        public static final int str_texto_guardar_referencia=0x7f0f01f5;

        public static final int str_texto_imagen_SMS=0x7f0f01f6;

        public static final int str_texto_imagen_compartir=0x7f0f01f7;

        public static final int str_texto_imagen_grabar_tarjeta=0x7f0f01f8;

        public static final int str_texto_imagen_info_tarjeta=0x7f0f01f9;

        public static final int str_texto_imagen_leer_tarjeta=0x7f0f01fa;

        public static final int str_texto_imagen_logo_publi=0x7f0f01fb;

        public static final int str_texto_imagen_recarga_tarjeta=0x7f0f01fc;

        public static final int str_texto_imagen_tarjeta=0x7f0f01fd;

        public static final int str_texto_imagen_tarjeta_master=0x7f0f01fe;

        public static final int str_texto_imagen_tarjeta_visa=0x7f0f01ff;

        public static final int str_texto_lectura=0x7f0f0200;

        public static final int str_texto_logo_facebook=0x7f0f0201;

        public static final int str_texto_logo_twitter=0x7f0f0202;

        public static final int str_texto_logo_whatsapp=0x7f0f0203;

        public static final int str_texto_no_recargable=0x7f0f0204;

        public static final int str_texto_recarga_1=0x7f0f0205;

        public static final int str_texto_recarga_2=0x7f0f0206;

        public static final int str_texto_recibo=0x7f0f0207;

        public static final int str_tipo=0x7f0f0208;

        public static final int str_titulo=0x7f0f0209;

        public static final int str_titulo1=0x7f0f020a;

        public static final int str_titulo2=0x7f0f020b;

        public static final int str_todos_datos_obligatorios=0x7f0f020c;

        public static final int str_tpv_sim=0x7f0f020d;

        public static final int str_transbordo=0x7f0f020e;

        public static final int str_txt_incidencia=0x7f0f020f;

        public static final int str_vaciar_titulo=0x7f0f0210;

        public static final int str_ventana_publi=0x7f0f0211;

        public static final int str_ver_bd=0x7f0f0212;

        public static final int str_ver_condiciones=0x7f0f0213;

        public static final int str_ver_contactos=0x7f0f0214;

        public static final int str_ver_hash=0x7f0f0215;

        public static final int str_ver_manual=0x7f0f0216;

        public static final int str_ver_mapa=0x7f0f0217;

        public static final int str_ver_pol_priv=0x7f0f0218;

        public static final int str_ver_publi=0x7f0f0219;

        public static final int str_ver_recargas=0x7f0f021a;

        public static final int str_ver_registro=0x7f0f021b;

        public static final int str_ver_tarjetas=0x7f0f021c;

        public static final int str_vestibulo=0x7f0f021d;

        public static final int str_viajes_ant=0x7f0f021e;

        public static final int summary_collapsed_preference_list=0x7f0f021f;

        public static final int tarifa_obsoleta=0x7f0f0220;

        public static final int tarjeta_bloqueada=0x7f0f0221;

        public static final int tarjeta_cad=0x7f0f0222;

        public static final int tarjeta_caducada=0x7f0f0223;

        public static final int tarjeta_credito_predef=0x7f0f0224;

        public static final int tarjeta_estropeada_t1=0x7f0f0225;

        public static final int tarjeta_estropeada_t1df=0x7f0f0226;

        public static final int tarjeta_estropeada_t2=0x7f0f0227;

        public static final int tarjeta_grabada_correctamente=0x7f0f0228;

        public static final int tarjeta_leida_correctamente=0x7f0f0229;

        public static final int tarjeta_leida_correctamente_separe=0x7f0f022a;

        public static final int tarjeta_no_apunt=0x7f0f022b;

        public static final int tarjeta_no_disponible=0x7f0f022c;

        public static final int tarjeta_no_valida=0x7f0f022d;

        public static final int tarjeta_simulacion_anio=0x7f0f022e;

        public static final int tarjeta_simulacion_bloque1=0x7f0f022f;

        public static final int tarjeta_simulacion_bloque2=0x7f0f0230;

        public static final int tarjeta_simulacion_bloque3=0x7f0f0231;

        public static final int tarjeta_simulacion_bloque4=0x7f0f0232;

        public static final int tarjeta_simulacion_cvv=0x7f0f0233;

        public static final int tarjeta_simulacion_mes=0x7f0f0234;

        public static final int telefono_bloqueado=0x7f0f0235;

        public static final int texto_sms1=0x7f0f0236;

        public static final int texto_sms2=0x7f0f0237;

        public static final int texto_sms_tel=0x7f0f0238;

        public static final int texto_sms_tel2=0x7f0f0239;

        public static final int tipo_equipo_carga=0x7f0f023a;

        public static final int tipo_op_carga=0x7f0f023b;

        public static final int title=0x7f0f023c;

        public static final int title_activity_datos_compartir=0x7f0f023d;

        public static final int title_activity_datos_facturacion=0x7f0f023e;

        public static final int title_activity_datos_tarjeta_credito=0x7f0f023f;

        public static final int title_activity_incidencia=0x7f0f0240;

        public static final int titulo_a_instalar=0x7f0f0241;

        public static final int titulo_caducado=0x7f0f0242;

        public static final int titulo_caducado_no_canjeable=0x7f0f0243;

        public static final int titulo_iniciado_ampliacion_pendiente=0x7f0f0244;

        public static final int titulo_no_canjeable=0x7f0f0245;

        public static final int titulo_no_canjeable_agotado=0x7f0f0246;

        public static final int titulo_no_compatible=0x7f0f0247;

        public static final int titulo_no_iniciado_amp_pendiente=0x7f0f0248;

        public static final int titulo_pago_tarjeta=0x7f0f0249;

        public static final int titulo_vigor_ampliacion_pendiente=0x7f0f024a;

        public static final int titulos=0x7f0f024b;

        public static final int titulos_anteriores=0x7f0f024c;

        public static final int transbordos_externos=0x7f0f024d;

        public static final int taldeno=0x7f0f024e;

        public static final int tuin=0x7f0f024f;

        public static final int ultima_validacion=0x7f0f0250;

        public static final int unidades_consumidas=0x7f0f0251;

        public static final int unidades_validez_temporal=0x7f0f0252;

        public static final int utilice_opcion=0x7f0f0253;

        public static final int utilizar_servicio=0x7f0f0254;

        public static final int v7_preference_off=0x7f0f0255;

        public static final int v7_preference_on=0x7f0f0256;

        public static final int vacio=0x7f0f0257;

        public static final int valencia=0x7f0f0258;

        public static final int validacion_gran_grupo=0x7f0f0259;

        public static final int validaciones=0x7f0f025a;

        public static final int validez_temporal=0x7f0f025b;

        public static final int validez_zonal=0x7f0f025c;

        public static final int version=0x7f0f025d;

        public static final int viajes=0x7f0f025e;

        public static final int viajes_caducados=0x7f0f025f;

        public static final int volver_colocar_tarjeta=0x7f0f0260;

        public static final int wwwtransermobile=0x7f0f0261;

        public static final int zona=0x7f0f0262;

        public static final int zonas=0x7f0f0263;

        private string() {}
    }
}
