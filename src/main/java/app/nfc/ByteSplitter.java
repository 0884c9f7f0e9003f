package app.nfc;

/**
 * Clase ByteSplitter, similar a la clase StringSplitter, utiliza un array
 * de bytes para separar mendiante un delimitador
 */
public final class ByteSplitter {
	
	private final byte data[];
	private final byte separator;
	
    public ByteSplitter(byte data[], byte separator){
    	this.data = data;
        this.separator = separator;
    }
    
    /**
     *  Devuelve un array con los trozos de los datos; un trozo vacío
     *  entre dos separadores seguidos será null 
     *  */
    public final byte[][] split(){
    	
    	// Every separator is counted, including a trailing one, so "a" followed by a separator
    	// gets 2 slots and the last stays null. Empty data gives {null}.
    	int a_sumar_por_inicio_y_final = 0;
    	for(int i=0;i<this.data.length;i++){
    		if(this.data[i] == this.separator)
    			a_sumar_por_inicio_y_final++;
    	}
    	
    	int tamaniofinal = a_sumar_por_inicio_y_final + 1;
    	byte separado[][] = new byte[tamaniofinal][]; //+1 -> para el trozo después del último separador
    	int ultimo_separador = -1;
    	int indice_trozo= 0;
    	
    	for (int i = 0;i < this.data.length; i++) {
    		byte caracter = this.data[i];
    		if (caracter == this.separator && i!=this.data.length-1) //lo forzamos para que no entre en el if de después
    		{
    			// The increment turns ultimo_separador into the start of the current piece; when
    			// it equals i, the piece is empty. Empty pieces are stored as null, not as
    			// zero-length arrays: {1,0,0,2} split on 0 gives {{1}, null, {2}}.
    			ultimo_separador++; //01234 ->'hola'	, si estoy en el separador en el '4' y el última pos inicial es 
    			// la inicial, trataríamos esos dos valores, antes de entrar ahí dentro lo decremetamos para saber si son iguales
    			// o no inicial y final del separador
    			if(ultimo_separador == i){ //bytes separados
    				separado[indice_trozo] = null;
    				indice_trozo++;
    			}
    			else
        		if(indice_trozo==0){ //primer caracter
        			separado[indice_trozo] =new byte[i];
        			System.arraycopy(this.data, 0, separado[indice_trozo], 0, i);	
        			indice_trozo++;
        		}
        		else{
        			separado[indice_trozo] =new byte[i - ultimo_separador];
        			System.arraycopy(this.data, ultimo_separador, separado[indice_trozo], 0, i - ultimo_separador);	
        			indice_trozo++;
        		}
        		ultimo_separador = i;
    		}
    	
    		if(i == this.data.length-1){ //Es el último carácter
    			if (caracter != this.separator) 
    			{
    				// The last piece runs from the byte after the last separator to the end, with
    				// a final separator excluded.
    				int difference = i - ultimo_separador; //1 byte - considerar el separador y el siguiente byte
    				separado[indice_trozo] = new byte[difference];
    				System.arraycopy(this.data, ultimo_separador + 1, separado[indice_trozo], 0, difference);	
    				indice_trozo++;
    			}
    			else 
    			{
    				int difference = i - ultimo_separador - 1; //1 byte - considerar el separador y el siguiente byte
    				separado[indice_trozo] = new byte[difference];
    				System.arraycopy(this.data, ultimo_separador + 1, separado[indice_trozo], 0, difference);
    				indice_trozo++;
    			}
    		}
    	}
		return separado;
    }
    
}
