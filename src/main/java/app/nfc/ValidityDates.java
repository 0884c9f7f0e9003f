package app.nfc;

import java.util.Calendar;
import java.util.Date;

import app.card.TicketTitle;

/**
  * Clase ValidityDates mediante métodos estáticos, ofrece la
  * funcionalidad para el tratamiento de las fechas de validez de títulos
  */
public final class ValidityDates {

	/** Método actualizarFechaValidez, incrementa la fecha de validez según el número y el tipo de unidades
	 * @param int TVFIV, fecha de validez codificada
     *  @param int TFNUVT, número de unidades a incrementar
     *  @param int TFTUVT, tipo de unidad (0 años, 1 horas, 2 días, 3 meses)
     *  @return int, fecha de validez resultante*/
    public static int updateValidity(int TVFIV, int TFNUVT,
			int TFTUVT) {
		
		// This counter is used only in the log line below.
		contadorPasadas++;
		long nMilis = 0;
		int anio = 0, mes = 0, dia = 0, hora = 0, min = 0, anio1 = 0, mes1 = 0, dia1 = 0, hora1 = 0, min1 = 0;
		
		AppUtils.log("actualizarFechaValidez::contadorPasadas: " + contadorPasadas);
		
		int fechaDecomprimida[] = DateCodec.decodeDate(TVFIV);
    	anio = fechaDecomprimida[0];
    	mes = fechaDecomprimida[1];
    	dia = fechaDecomprimida[2];
    	hora = fechaDecomprimida[3];
    	min = fechaDecomprimida[4];
    	
    	AppUtils.log("actualizarFechaValidez:: "+ "Año: " + (anio + 2000) + ", mes: " + mes + ", día: " + dia + ", hora: " + hora + ", min: " + min);
		
		int pasarCaducidad = 0;
		int pasarCaducidad0 = 0;
		int pasarCaducidad1 = 0;
		int pasarCaducidad2 = 0;
		
		AppUtils.log("actualizarFechaValidez:: TVFIV: " + TVFIV + ", TFNUVT: " + TFNUVT + ", TFTUVT: " + TFTUVT);
		
		// Unit types: 0 years, 1 hours, 2 days, 3 months. Any other type adds nothing, so the date
		// is only repacked.
		switch (TFTUVT) 
		{
		    case 0://Años
		        pasarCaducidad = TFNUVT;
		        break;
		    case 1://Horas
		        pasarCaducidad2 = TFNUVT;
		        break;
		    case 2://Días
		        // The start day counts as the first day, so 1 day keeps the same date and only
		        // moves the time to 23:59 below.
		        pasarCaducidad1 = TFNUVT - 1;
		        break;
		    case 3://Meses
		        pasarCaducidad0 = TFNUVT;
		        break;
		}
		
		// Calendar is lenient by default, so sums past a field's range roll over: month 11 plus 3
		// months becomes February of the next year.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, anio + 2000 + pasarCaducidad);
		cal.set(Calendar.MONTH, mes - 1 + pasarCaducidad0);
		cal.set(Calendar.DAY_OF_MONTH, dia + pasarCaducidad1);
		cal.set(Calendar.HOUR_OF_DAY, hora + pasarCaducidad2);
		cal.set(Calendar.MINUTE, min);
		
		nMilis = cal.getTimeInMillis();
		
		AppUtils.log("actualizarFechaValidez:: " + "nMilis1: " + nMilis);
		
		anio1 = cal.get(Calendar.YEAR) - 2000;
		mes1 = cal.get(Calendar.MONTH) + 1;
		dia1 = cal.get(Calendar.DATE);
		hora1 = cal.get(Calendar.HOUR_OF_DAY);
		min1 = cal.get(Calendar.MINUTE);
		cal.clear();
		
		// Day units end at 23:59 of the last day; hour units end at minute 59 of the last hour.
		if (TFTUVT == 2)
		{
			hora1 = 23;
			min1 = 59;
		}
		if (TFTUVT == 1)
			min1 = 59;
		
		// Repacked with the layout of DateCodec.encodeDate; the year is already an offset from
		// 2000.
		pasarCaducidad = anio1 & 0xFF;
		pasarCaducidad = pasarCaducidad | ((mes1 & 0xFF) << 5);
		pasarCaducidad = pasarCaducidad | ((dia1 & 0xFF) << 9);
		pasarCaducidad = pasarCaducidad | (((hora1 & 0xFF) << 14) | ((min1 & 0xFF) << 19));
		
		AppUtils.log("actualizarFechaValidez:: " + "Año: " + (anio1 + 2000) + ", mes: " + mes1 + ", día: " + dia1 + ", hora: " + hora1 + ", min: " + min1);
		
		fechaDecomprimida = DateCodec.decodeDate(pasarCaducidad);
		
		AppUtils.log("actualizarFechaValidez:: " + "-- Nueva fecha incrementada -- \n" + "Año: " + (fechaDecomprimida[0] + 2000) + ", mes: " + fechaDecomprimida[1] + ", día: " + fechaDecomprimida[2] + ", hora: " + fechaDecomprimida[3] + ", min: " + fechaDecomprimida[4]);
		
		return (pasarCaducidad);
	}

    /** Método adelantarFecha, adelanta la fecha el número de unidades indicado
     *  @param int datoTVFIV, fecha codificada
	 * @param int dias, número de unidades a adelantar
     * @param int tipoVariable, tipo de unidad (0 año de 360 días, 1 hora, 2 día, 3 periodo de 29 días)
     *  @return int, fecha codificada resultante */
    public static int shiftValidityDate(int datoTVFIV, int dias, int tipoVariable) {
		
		long milis = 0;
        int year;
		int month;
		int day;
		int hour;
		int min;

		int fechaDecomprimida[] = DateCodec.decodeDate(datoTVFIV);
        
		AppUtils.log("Año: " 
    		+ (fechaDecomprimida[0] + 2000) 
    		+ ", mes: " 
    		+ (fechaDecomprimida[1] - 1) 
    		+ ", día: " + fechaDecomprimida[2] 
    		+ ", hora: " 
    		+ fechaDecomprimida[3] 
    		+ ", min: " 
    		+ fechaDecomprimida[4]);
        
		// Units have fixed lengths in milliseconds: 0 is 360 days, 1 one hour, 2 one day, 3
		// twenty-nine days. Any other type leaves milis at 0 and the date unchanged.
		switch (tipoVariable) 
		{
			case 0:
			    milis = (long) 3600000L * 24 * 30 * 12;
			    break;
			case 1:
			    milis = (long) 3600000L;
			    break;
			case 2:
			    milis = (long) (3600000L * 24);
			    break;
			case 3:
			    milis = (long) (3600000L * 24 * 29);
			    break;
		}
		

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, fechaDecomprimida[0] + 2000);
		cal.set(Calendar.MONTH, fechaDecomprimida[1] - 1);
		cal.set(Calendar.DAY_OF_MONTH, fechaDecomprimida[2]);
		cal.set(Calendar.HOUR_OF_DAY, fechaDecomprimida[3]);
		cal.set(Calendar.MINUTE, fechaDecomprimida[4]);
		Date d = cal.getTime();
		// milis is a long, so the product is computed in long; 2 units of type 2 add 172,800,000
		// ms. Because fixed milliseconds are added, a daylight-saving change in between can move
		// the local hour by one.
		d.setTime(d.getTime() + (dias * milis));
		
        cal.setTime(d);
        
		year = cal.get(Calendar.YEAR) - 2000;
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
        
		int adelantarFecha = 0;
		year = year & 0xFF;
		adelantarFecha = year | ((month & 0xFF) << 5);
		adelantarFecha = adelantarFecha | ((day & 0xFF) << 9);
		adelantarFecha = adelantarFecha | (((hour & 0xFF) << 14) | ((min & 0xFF) << 19));
        
		fechaDecomprimida = DateCodec.decodeDate(adelantarFecha);
        
		AppUtils.log("-- Nueva fecha incrementada 30 días -- \n" + "Año: " + (fechaDecomprimida[0] + 2000) + ", mes: " + (fechaDecomprimida[1] - 1) + ", día: " + fechaDecomprimida[2] + ", hora: " + fechaDecomprimida[3] + ", min: " + fechaDecomprimida[4]);
        
		return (adelantarFecha);
	}

	private static int contadorPasadas = 0;
	
	/**
	  * Método compararConAhora, comprueba si el calendario pasado ya ha vencido,
	  * vence en los próximos días (BIS) o sigue siendo válido
	  * @param Calendar calendario, calendario a comparar
      * @return int, 2 vencido, 1 BIS y 0 válido
	  */
	public static int compareWithNow(Calendar calendario) {

		// Returns 2 when now is past calendario, 1 when calendario falls within the next
		// DAYS_IN_ADVANCE days inclusive, and 0 otherwise. Example: an expiry two days ahead gives
		// 1.
		Calendar ahora = Calendar.getInstance();
		
		int res;
	    if(ahora.compareTo(calendario)>0)
	    	res=2;
	    else{
	    	ahora.add(Calendar.DATE, DAYS_IN_ADVANCE);
	    	if(ahora.compareTo(calendario)>=0)
	    		res=1;
	    	else
	    		res=0;
	    }
	    
		AppUtils.log("cal: "+calendario+"\n now:"+ahora+"\nret: "+res);
		
		return res;
	}

	/** Método comprobarCaducidad, comprueba si la fecha codificada es anterior a la fecha actual 
	 * @param int datoTVFIV, fecha codificada
	 *  @param int TFNUVT, número de unidades a incrementar
	 *  @param int TFTUVT, tipo de unidad
     * @return bool caducado, true si la fecha está caducada */
    public static boolean isExpired(int datoTVFIV, int TFNUVT, int TFTUVT) {

		// With TFNUVT 0 the stored date is used without extension. A title counts as expired only
		// when its date is strictly before now.
		boolean caducado = false;

		int fechaDecomprimida[];
		
		// Si TFNUVT no es 0, se actualiza antes la fecha de validez
		if (TFNUVT != 0) 
		{
			AppUtils.log("comprobarCadT - LLamada actualizarFechaValidez");
			datoTVFIV = ValidityDates.updateValidity(datoTVFIV, TFNUVT, TFTUVT);
		}
		
		fechaDecomprimida = DateCodec.decodeDate(datoTVFIV);
		
		AppUtils.log("Año: " + (fechaDecomprimida[0] + 2000) + ", mes: " + (fechaDecomprimida[1] - 1) + ", día: " + fechaDecomprimida[2] + ", hora: " + fechaDecomprimida[3] + ", min: " + fechaDecomprimida[4]);

		long nMilis1 = 0;
		long nMilis2 = 0;
        
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, fechaDecomprimida[0] + 2000);
		cal.set(Calendar.MONTH, fechaDecomprimida[1] - 1);
		cal.set(Calendar.DAY_OF_MONTH, fechaDecomprimida[2]);
		cal.set(Calendar.HOUR_OF_DAY, fechaDecomprimida[3]);
		cal.set(Calendar.MINUTE, fechaDecomprimida[4]);
		nMilis1 = cal.getTime().getTime();

		Calendar cal1 = Calendar.getInstance();
		nMilis2 = cal1.getTime().getTime();

		AppUtils.log("************** Fecha1: " + AppUtils.formatCalendar(cal, "/") + ", Fecha2: " + AppUtils.formatCalendar(cal1, "/"));
		
        caducado = nMilis1 < nMilis2;

		return caducado;
	}
	
    private static final int DAYS_IN_ADVANCE = 3;//Días de anticipación (BIS)

	/**
	  * Método esUtilizable, comprueba el saldo de viajes o la fecha de validez del título
	  * @param TicketTitle currPurse, titulo actual
	  * @return si usa el campo de saldo, true si el saldo de viajes es 0; en otro caso,
	  * true si la fecha está caducada y el estado de ampliación es 0
	  */
	public static boolean isUsable(TicketTitle currPurse) {
		// isExpired runs only for titles that do not use the balance field, and a non-zero
		// extension status makes the result false even for an expired date.
		return (currPurse.getBalanceFieldUse() == 1)?(currPurse.getTripBalance() == 0):
											   	     (isExpired(currPurse.getValidityDate(),currPurse.getTimeValidityUnits(),
				    	     currPurse.getTimeValidityUnitType()) && (currPurse.getExtensionStatus() == 0)); 
	}
	
	/**
	  * Método esVisible, comprueba si el título es visible: no es de coordinación
	  * o su código es 112, 1648 o 1904
	  * @param int codigoTitulo, código de título
	  * @return true si es visible false en otro caso
	  */
	public static boolean isVisible(int codigoTitulo) {
		// Codes 112, 1648 and 1904 are visible even though isCoordinated reports them as
		// coordinated.
		boolean ret = !isCoordinated(codigoTitulo)
				|| (codigoTitulo == 112) 
				|| (codigoTitulo == 1648)
				|| (codigoTitulo == 1904);
		
		AppUtils.log("esVisible - codigoTitulo: " + codigoTitulo	+ (ret?" true":" false"));
		
		return ret;
	}
	
	
	/** Método devolverCodigoZonaLetra, compone las zonas según los bits. Bits 1, 2, 4, 8, 16 -> A, B, C, D, + // 1, 2, 3, 4, 5
	 * @param int VZ, valor de zonas
	 * @param int tipoEntorno, tipo de entorno
     * @return String salida, letras (entorno 0) o números (otro entorno) de las zonas*/
    public static String getZoneCodes(int VZ, int tipoEntorno) {
		
		AppUtils.log("VZ: " + VZ + ", entornoI: " + tipoEntorno);
		
		String salida = "";
		if(tipoEntorno == 0)
		{
			// Bits are appended in ascending order. Environment 0 joins letters with no separator;
			// other environments prefix each number with a space. VZ 5 gives "AC" or " 1 3", VZ 0
			// gives "", and bits above 16 are ignored.
			if ((VZ & 1) == 1)
	        {
	            salida = "A";
	        }
			if ((VZ & 2) == 2)
	        {
	            salida = salida + "B";
	        }
			if ((VZ & 4) == 4)
	        {
	            salida = salida + "C";
	        }
			if ((VZ & 8) == 8)
	        {
	            salida = salida + "D";
	        }
			if ((VZ & 16) == 16)
	        {
	            salida = salida + "+";
	        }
		}
		else
		{
			if ((VZ & 1) == 1)
	        {
	            salida = " 1";
	        }
			if ((VZ & 2) == 2)
	        {
	            salida = salida + " 2";
	        }
			if ((VZ & 4) == 4)
	        {
	            salida = salida + " 3";
	        }
			if ((VZ & 8) == 8)
	        {
	            salida = salida + " 4";
	        }
			if ((VZ & 16) == 16)
	        {
	            salida = salida + " 5";
	        }
		}
		return salida;
	}
	
	/**
	  * Método devolverCodigoZonaLetraAlt, asigna al valor de zona una letra como alternativa a los números
	  * Entorno 0: bits 1, 2, 16, 8, 4 -> A, B, C, D, + ; otro entorno: bits 1, 2, 4, 8, 16 -> 1, 2, 3, 4, 5
	  * @param int VZ, valor de zonas del título
	  * @param int tipoEntorno, tipo de entorno
	  * @return las letras o números correspondientes a VZ
	  */
	public static String getZoneCodesAlt(int VZ, int tipoEntorno) {
		
		AppUtils.log("VZ: " + VZ + ", entornoI: " + tipoEntorno);
		
		String salida = "";
		if(tipoEntorno == 0)
		{
			// In environment 0, bit 16 maps to C and bit 4 to "+", while the output keeps the
			// order A, B, C, D, +. VZ 20 gives "C+". Other environments match getZoneCodes.
			if ((VZ & 1) == 1)
	        {
	            salida = "A";
	        }
			if ((VZ & 2) == 2)
	        {
	            salida = salida + "B";
	        }
			if ((VZ & 16) == 16)
	        {
	            salida = salida + "C";
	        }
			if ((VZ & 8) == 8)
	        {
	            salida = salida + "D";
	        }
			if ((VZ & 4) == 4)
	        {
	            salida = salida + "+";
	        }
		}
		else
		{
			if ((VZ & 1) == 1)
	        {
	            salida = " 1";
	        }
			if ((VZ & 2) == 2)
	        {
	            salida = salida + " 2";
	        }
			if ((VZ & 4) == 4)
	        {
	            salida = salida + " 3";
	        }
			if ((VZ & 8) == 8)
	        {
	            salida = salida + " 4";
	        }
			if ((VZ & 16) == 16)
	        {
	            salida = salida + " 5";
	        }
		}
		return salida;

	}
	
	/**
	  * Método devolverLetraSector, asigna a un número una letra
	  * @param int numero, entero a convertir a letra
	  * @param int tipoEntorno, tipo de entorno
	  * @return un String con la A, B, C... (entorno 0) o con 1, 2, 3...
	  */
	public static String getSectorLetter(int numero, int tipoEntorno) {
		// 65 is 'A' and 49 is '1', so numero 0 gives "A" or "1". There is no range check: numero
		// 26 in environment 0 gives "[".
		return tipoEntorno == 0 ? "" + (char) (numero + 65) : "" + (char) (numero + 49);
	}
	 
	/** Método devolverNombreEstacionCorta, se utiliza para mostrar la estación de un título y según el 
	 * entorno y el código correspondiente se devuelve un String con dicha estación
	 * @param int codigoEstacion, código de estación
	 * @param int tipoEntorno, tipo de entorno
     * @return String, nombre corto de la estación (entorno 0) o el número correspondiente */
    public static String getStationCode(int codigoEstacion, int tipoEntorno) {
		if(tipoEntorno == 0)
		{
			switch (codigoEstacion)
	        {
	            case 0:
	                return "A";

            case 1:
                return "B";

            case 6:
                return "C";

            case 3:
                return "D";

            case 4:
                return "AB";

            case 2:
                return "Aeropuerto";

            default:
                return "0";
	        }
		}
		// Outside environment 0, codes map from 0 to '1'. In environment 0, an unlisted code gives
		// "0".
		return "" + (char)(codigoEstacion+49);
	}

	/**
	 * Método esCoordinado, comprueba si el código de título es de coordinación
	 * (no lo son los códigos 96, 1003, 4023 y 0)
	 * @param int codigoTitulo, código de título del título
	 * @return si el título es de coordinación
	 */
	public static boolean isCoordinated(int codigoTitulo) {
		// Every code except 96, 1003, 4023 and 0 counts as coordinated, including unknown codes.
		boolean ret = !((codigoTitulo == 96) 
			 	 || (codigoTitulo == 1003)
			 	 || (codigoTitulo == 4023)
			 	 || (codigoTitulo == 0));
		
		AppUtils.log("esCoordinado - codigoTitulo: " + codigoTitulo	+ (ret?" true":" false"));
		
		return ret;
	}
	
	/** Método que comprueba si el código de título está entre 2501 y 2505
     * @param int codigoTitulo, código de título
     * @return true si el código es 2501, 2502, 2503, 2504 o 2505 */
	public static boolean isSpecialCode(int codigoTitulo) {
		return (codigoTitulo == 2501)
			 	 || (codigoTitulo == 2502)
			 	 || (codigoTitulo == 2503)
			 	 || (codigoTitulo == 2504)
			 	 || (codigoTitulo == 2505);
	}
	
	// Saldo de viajes si el título usa el campo de saldo, 0 en otro caso
	public static int getTitleValue(TicketTitle currPurse) {
		
		return (currPurse.getBalanceFieldUse() == 1)? currPurse.getTripBalance() : 0;	
	}
}
