package app.nfc;

import java.util.Calendar;

/**
  * Clase DateCodec  mediante métodos estáticos, ofrece
  * funcionalidad de tratamiento de datos para las fechas
  */
public final class  DateCodec {


	/** Método bcdToString que pasa un array con valores BCD a String
    *  @param byte[] array :array con los datos BCD 
    *  @return String salida : String con el array pasado de BCD a String */
    public static String bcdToString(byte[] array) {
    	
        // Each byte yields two digits, high nibble first, so {0x12, 0x34} gives "1234". A nibble
        // above 9 throws IllegalArgumentException, and an empty array gives "".
        StringBuilder salida = new StringBuilder(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            int x = (array[i] & 0xf0) >> 4;//Primera transformación a decimal, la parte alta
            switch (x) 
            {
            	case 0:
                	salida.append('0');
                	break;
            	case 1:
                	salida.append('1');
                	break;
            	case 2:
                	salida.append('2');
                	break;
            	case 3:
                	salida.append('3');
                	break;
            	case 4:
                	salida.append('4');
                	break;
            	case 5:
                	salida.append('5');
                	break;
            	case 6:
                	salida.append('6');
                	break;
            	case 7:
                	salida.append('7');
                	break;
            	case 8:
                	salida.append('8');
                	break;
            	case 9:
                	salida.append('9');
                	break;
	            default:
                	throw new IllegalArgumentException("Bad Decimal: " + x);
            }
            
            x = array[i] & 0x0f;//Segunda transformación a decimal, la parte baja
            switch (x) 
            {
            	case 0:
                	salida.append('0');
                	break;
            	case 1:
                	salida.append('1');
                	break;
            	case 2:
                	salida.append('2');
                	break;
                
            	case 3:
                	salida.append('3');
                	break;
                
            	case 4:
                	salida.append('4');
                	break;
                
            	case 5:
                	salida.append('5');
                	break;
                
            	case 6:
                	salida.append('6');
                	break;
                
            	case 7:
                	salida.append('7');
                	break;
                
            	case 8:
                	salida.append('8');
                	break;
                
            	case 9:
                	salida.append('9');
                	break;
                
	            default:
    	            	throw new IllegalArgumentException("Bad Decimal: " + x);
            }    
        }
        return salida.toString();
    }

	/** Método comprobarCaducidad 
     *  @param int bloqueFecha :int con la fecha de caducidad a comprobar 
     *  @return int ret : 1 Sigue siendo válida, 0 es inválida */
    public static int isStillValid(int bloqueFecha) {
        
        Calendar cal_1 = Calendar.getInstance();

		// Uses only year, month and day; a date stays valid up to 23:59:59 of its own day, so 1 is
		// returned for the whole of that day.
		int fechaDecomprimida[] = DateCodec.splitDate(bloqueFecha);
		
		cal_1.set(Calendar.YEAR, fechaDecomprimida[0] + 2000);
		cal_1.set(Calendar.MONTH, fechaDecomprimida[1] - 1);
		cal_1.set(Calendar.DAY_OF_MONTH, fechaDecomprimida[2] );
		cal_1.set(Calendar.HOUR_OF_DAY, 23);
		cal_1.set(Calendar.MINUTE, 59);
		cal_1.set(Calendar.SECOND, 59);
		long nMilis1 = cal_1.getTime().getTime();
		
		Calendar cal_2 = Calendar.getInstance();
		long nMilis2 = cal_2.getTime().getTime();
		
		AppUtils.log("**** nMilis1: " + nMilis1 + ", nMilis2: " + nMilis2 + " ****");
		
		int ret = 0;
		if(nMilis1 >= nMilis2) ret = 1;
		AppUtils.log("comprobarCaducidad::ret: " + ret);
		return ret;
	}
	
	/** Método comprobarCRC 
     *  @param byte[] bloque :Array de bytes con el bloque a comprobar 
     *  @return int : valor 1 correcto, si no incorrecto */
    public static int verifyCrc(byte[] bloque) {
            
    	// The block needs at least 16 bytes: the CRC covers bytes 0 to 14 and is compared with
    	// byte 15. A shorter array throws ArrayIndexOutOfBoundsException.
    	byte[] datosCRC = new byte[15];
    	System.arraycopy(bloque, 0, datosCRC, 0, 15);
    	
    	AppUtils.log(AppUtils.dumpHex(bloque, bloque.length, "bloque"));
		AppUtils.log(AppUtils.dumpHex(datosCRC, 15, "datosCRC"));
		
    	byte crc = AppUtils.computeCrc(datosCRC);
    	AppUtils.log("CRC: " + String.format("%02X", crc) + " <> bloque[15]: " + String.format("%02X", bloque[15]));
    	
    	return  crc==bloque[15]?1:0;
    }
	
	/** Método setBitAt, inserta un bit en el array de bytes en una posición
	 * @param byte[] origen, array de bytes
	 * @param int posicion, posición donde colocar el bit
	 * @param int bit, bit a colocar
     
     */
	private static void setBitAt(byte[] origen, int posicion, int bit)
	{
		// Positions are 1-based and counted from the least significant bit of the last byte.
		// Position n is bit (n-1)%8 of origen[length-1-(n-1)/8], so position 10 is mask 0x02 in
		// origen[length-2].
		int bytePos = (posicion-1)/8;
		bytePos = origen.length-1-bytePos;
		int bitPos = 8-(posicion % 8);
		if ((posicion % 8)==0) bitPos=0;

		if (bit==0)
			origen[bytePos] = (byte) (origen[bytePos] & (byte)((~(128>>bitPos))&0xFF));
		else
			origen[bytePos] = (byte) (origen[bytePos] | (byte)((128>>bitPos)&0xFF));
	}
	
	/** Método extraerBits, obtiene del bloque los bits indicados
     *  @return byte[], array resultado
     */
	public static byte[] extractBits(byte[] grupoDatos, int desdeBit, int hastaBit)
	{		
		byte[] datosLocales;

		// Bits are numbered as in setBitAt. When desdeBit is not on a byte boundary, a copy is
		// shifted left by 8-ajuste bits so that bit desdeBit lands on the start of byte numByte+1
		// from the end. The caller's array is never changed.
		int ajuste = (desdeBit - 1) % 8;
		int numByte = (desdeBit - 1) / 8;

		if (ajuste != 0)
		{
			byte trasBits = (byte) (8 - ajuste);
			datosLocales = new byte[grupoDatos.length];
			System.arraycopy(grupoDatos, 0, datosLocales, 0, grupoDatos.length);

			// Guarda el bit más alto para el siguiente desplazamiento
			int nADesplazar = 0;
			//Realizamos el 'barrido hacia la izquierda'
			for (byte i = 0; i < trasBits; i++)
			{
				for (int k = datosLocales.length - 1; k >= 0; k--)
				{
					int bitAlto = (datosLocales[k] & 0x80);
					
					// Desplaza hacia la izquierda
					datosLocales[k] <<= 1;										
					// Setea el lsb con lo guardado del desplazamiento anterior 
					datosLocales[k] = (byte) (datosLocales[k] | nADesplazar);
					nADesplazar = bitAlto >> 7;
				}
			}
			grupoDatos = datosLocales;
			numByte = numByte + 1;
		}

		// hastaBit acts as a bit count: ceil(hastaBit/8) bytes are taken and the first is masked
		// to the remaining bits. The offset 16 assumes a 16-byte block. Example: desdeBit 9 and
		// hastaBit 5 read byte 14 masked with 0x1F, which is bits 9 to 13.
		int numeroBytes = 0;
		int ultimoAjuste = 0;
		numeroBytes = hastaBit / 8;
		ultimoAjuste = hastaBit % 8;
		if (ultimoAjuste != 0) 
			numeroBytes = numeroBytes + 1;

		datosLocales = new byte[numeroBytes];
		System.arraycopy(grupoDatos, 16 - numByte - 1 - numeroBytes + 1, datosLocales, 0, numeroBytes);
		// Filtramos para borrar los bits a 0
		byte[] mascara = { (byte) 0xFF, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, (byte) 0xFF};
		int ajustes = 0;
		ajustes = (hastaBit > 8 ? ultimoAjuste : hastaBit);
		datosLocales[0] = (byte) (datosLocales[0] & mascara[ajustes]);
		return datosLocales;
	}
	

	/** Método obtenerFecha25B, devuelve un array de enteros con la fecha de validez 
     *  @return int[], array con fecha de caducidad (AñoI, MesI, DíaI, HoraI, MinI)
     */
	public static int[] decodeDate(int datoTVFIV) {
		
		// Packed layout: bits 0-4 year minus 2000, 5-8 month, 9-13 day, 14-18 hour, 19-24 minute.
		// The year is returned as the offset, not the full year.
		int anioI = datoTVFIV & 0x1F, mesI = (datoTVFIV & 0x1E0) >> 5, diaI = (datoTVFIV & 0x3E00) >> 9, horaI = (datoTVFIV & 0x7C000) >> 14, minI = (datoTVFIV & 0x1F80000) >> 19;
		AppUtils.log("obtenerFecha25B:: anioI: " + anioI + ", mesI: " + mesI + ", díaI: " + diaI + ", horaI: " + horaI + ", minI: " + minI);
		
		return new int[] { anioI, mesI, diaI, horaI, minI };
	}

	/** Método obtenerFecha25IN, codifica la fecha en un entero 
     *  @return int, fecha codificada
     */
    public static int encodeDate(int dia, int mes, int anio, int hora, int minuto) {
    	
    	int salida;

		AppUtils.log("obtenerFecha25IN:: anio: " + anio + ", meses: " + mes + ", días: " + dia + ", hora: " + hora + ", minuto: " + minuto);
		
    	// Each field is masked to 8 bits, not to its field width, so values must already fit: year
    	// 2000-2031, month 1-12, day 1-31, hour 0-23, minute 0-59. Example: 2024-03-15 10:30 packs
    	// to 24 | 96 | 7680 | 163840 | 15728640 = 15900280.
    	salida = (anio - 2000) & 0xFF;
    	salida = salida | ((mes & 0xFF) << 5);
        salida = salida | ((dia & 0xFF) << 9);
        salida = salida | (((hora & 0xFF) << 14) | ((minuto & 0xFF) << 19));
    	
		return salida;
	}
	
	/** Método formatFecha25B, devuelve un string con la fecha concatenada 
	 * @param int fecha, fecha codificada
     *  @return String, fecha con formato aaaa/mm/dd hh:mm
     */
    public static String formatDate(int fecha) {
    	
        // 0 means no date and gives "0/0/0 0:0". Otherwise the format is yyyy/MM/dd HH:mm with
        // zero-padded fields.
        String salida = "0/0/0 0:0";
        
        if (fecha != 0) 
        {
        	int fechaDecomprimida[] = { fecha & 0x1F, (fecha & 0x1E0) >> 5, (fecha & 0x3E00) >> 9, (fecha & 0x7C000) >> 14, (fecha & 0x1F80000) >> 19 };
        	salida = ""; 
        	salida += fechaDecomprimida[0] + 2000;
        	salida += "/";
        	salida += String.format("%02d", fechaDecomprimida[1]);
        	salida += "/";
        	salida += String.format("%02d", fechaDecomprimida[2]);
        	salida += " ";
        	salida += String.format("%02d", fechaDecomprimida[3]);
        	salida += ":";
        	salida += String.format("%02d", fechaDecomprimida[4]);
        }

        return salida;
    }
	
	/** Método prepararBloque, implanta en el bloque el dato en las posiciones 
	 * indicadas
	 * @param byte[] array, bloque de datos
	 * @param int dato, dato a implantar
	 * @param int posIni, posición de inicio
	 * @param int longitud, número de bits a implantar
     *  @return byte[], array con bloque listo */
    public static byte[] prepareBlock(byte[] array, int dato, int posIni, int longitud) {
		
		// The work is done on a copy, so the input block is left untouched.
		byte[] datosLocales = new byte[array.length];
		System.arraycopy(array, 0, datosLocales, 0, array.length);
		
		byte[] datoB = new byte[4];
		datoB[0] = (byte) ((dato & 0xFF000000L) >> 24);
		datoB[1] = (byte) ((dato & 0x00FF0000) >> 16);
		datoB[2] = (byte) ((dato & 0x0000FF00) >> 8);
		datoB[3] = (byte) (dato & 0x000000FF);
		
		AppUtils.dumpHex(datoB, 4, "datoB");
		
		// **** Inicio prepararBloque ****
		AppUtils.log("Entra en prepararBloque");
		AppUtils.log("dato: " + dato + ", posIni: " + posIni + ", longitud: " + longitud);
		
		int vbyteEntros = 0;
		int numerobits = 0;
		int colocado = 0;
		
		byte escribir;

        vbyteEntros = longitud / 8;
        if ((longitud % 8) > 0)
            vbyteEntros = vbyteEntros + 1;

        numerobits = 0;
        colocado = posIni;
        
        // Writes the low longitud bits of dato, least significant first, to positions posIni
        // upward, using the numbering of setBitAt. longitud can be at most 32. Example: dato 5,
        // posIni 10, longitud 3 sets masks 0x02 and 0x08 in the last-but-one byte and clears 0x04.
        for (int j = 0; j < vbyteEntros; j++) 
        {
            for (int ia = 0; ia < 8; ia++) 
            {
            	if ( numerobits != longitud)
            	{
                    escribir = datoB[4 - j - 1];
                    if (((escribir & 0xFF) & (1 << ia)) == (1 << ia))
                    {
                        setBitAt(datosLocales, colocado, 1);
                    }
                    else
                    {
                        setBitAt(datosLocales, colocado, 0);
                    }
                    colocado = colocado + 1;
                    numerobits = numerobits + 1;
            	}
			}
        }
		return datosLocales;

	}
	
	/** Método swap, invierte el orden de los nibbles en un bloque 
     *  @param byte[] array : con los nibbles a invertir
     *  @return byte[] array: con los nibbles ya invertidos */
    public static byte[] swapNibbles(byte[] array) {

    	// Swaps in place and returns the same array, so 0x12 becomes 0x21.
    	for( int i = 0; i < array.length; i ++)
        {
            byte nibbleA = (byte) ((array[i] & 0xFF) >> 4);
            nibbleA = (byte) (nibbleA & 0xF);
            byte nibbleB = (byte) ((array[i] << 4) & 0xFF);
            nibbleB = (byte) (nibbleB & 0xF0);

            array[i] = (byte) (nibbleA | nibbleB);
        }
        return array;
    }

	/** Método splitDate, recibe una fecha entera y la descomprime para obtener el año, mes y día 
     *  @param int datoTVFIV :Fecha en entero con la información agregada
     *  @return int[]: array: Array con año, mes y día por separado */
    public static int[] splitDate(int datoTVFIV) {
        // Año hexadecimal es +2000
        int anioI = datoTVFIV & 0x1F;
        // Same packing as decodeDate, keeping only year offset, month and day.
        int mesI = (datoTVFIV & 0x1E0) >> 5;
        int diaI = (datoTVFIV & 0x3E00) >> 9;
        
		return new int[] { anioI, mesI, diaI };
    }
    
    /** Método sacarByteEnInt, saca un integer de los 2 primeros bytes de un array
     * @param byte[] array: array con fichero a leer
     * @return int ret: 2 bytes en un integer */
    public static int readUnsignedShort(byte[] array) {
    	
		 // Reads big-endian; masking stops sign extension, so the result is 0-65535. {0xFF, 0x01}
		 // gives 65281.
		 int ret = (array[0] << 8) & 0xFF00;
		 ret += (array[1] & 0xFF);
		 return ret;
    }    
    
	/** Método formatFechaCorta, devuelve un string con la fecha concatenada sin incluir la hora
	 * @param int fecha, fecha codificada
     * @return String, fecha con formato dd/mm/aaaa
     */
    public static String formatShortDate(int fecha) {
    	
        String salida;
        // 0 means no date and gives "0/0/0". Otherwise the format is dd/MM/yyyy.
        if (fecha != 0) 
        {
        	int anioI = fecha & 0x1F;
            int mesI = (fecha & 0x1E0) >> 5;
            int diaI = (fecha & 0x3E00) >> 9;
        	salida = ""; 
        	salida += AppUtils.twoDigits(diaI);
        	salida += "/";
        	salida += AppUtils.twoDigits(mesI);
        	salida += "/";
        	salida += anioI + 2000;
        }
        else
        {
            salida = "0/0/0";
        }

        return salida;
    }
	
	/** Método sacarByteEnInt, saca un integer de 32 bits de un array
     * @param byte[] array: array con fichero a leer
     * @return int ret: 4 bytes en un integer */
    public static int readInt32(byte[] array) {
    	
    	// Reads big-endian; the result is negative when array[0] is 0x80 or above.
    	int ret = (array[0] & 0xFF) << 24 | (array[1] & 0xFF) << 16;
    	ret |= (array[2] & 0xFF) << 8| (array[3] & 0xFF);
    	    	
    	return ret;
    }  
}
