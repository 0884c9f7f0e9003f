package app.nfc;

/**
  * Clase StringSplitter que dado un string y un carácter separador del mismo,
  *  nos devuelve una array de string
  */
public final class StringSplitter {
	private final String texto;
	private final char separador;    //el separador
	
    public StringSplitter(String texto, char separador){
    	this.texto = texto;
        this.separador = separador;
    }
    
    /**
     *  Devuelve un array con los trozos del texto que en caso del 
     *  separador ser posición inicial será una cadena vacía "" 
     *  */
    public final String[] split(){
    	
        
    	// Counts separators but not one in the last position, so "a,b," gets 2 slots like "a,b".
    	// Empty text gets one slot that stays null.
    	int a_sumar_por_inicio_y_final = 0;
    	//Si es el último carácter, no le añadimos 1
    	for(int i=0;i<this.texto.length();i++){
    		if(this.texto.charAt(i) == this.separador){
    			if(i==this.texto.length()-1) a_sumar_por_inicio_y_final-- ;
    			
    			a_sumar_por_inicio_y_final++;
    		}
    	}
    	
    	int tamaniofinal = a_sumar_por_inicio_y_final + 1;
    	String separado[] = new String[tamaniofinal]; //+1 -> para el trozo después del último separador
    	int ultimo_separador = -1;
    	int indice_trozo= 0;
    	
    	for (int i = 0;i < this.texto.length();i++) {
    		char caracter = this.texto.charAt(i);
    		if (caracter == this.separador)
    		{
    			if(i!=texto.length()-1){ //lo forzamos para que no entre en el if de después
    				// The increment turns ultimo_separador into the start of the current piece;
    				// when it equals i, the piece is empty. "a,,b" gives {"a", "", "b"} and ",a"
    				// gives {"", "a"}.
    				ultimo_separador++; //01234 ->'hola'	, si estoy en el separador en el '4' y el última pos inicial es 
    				// la inicial, trataríamos esos dos valores, antes de entrar ahí dentro lo decremetamos para saber si son iguales
    				// o no inicial y final del separador
    				if(ultimo_separador == i){
    					separado[indice_trozo] = "";
    					indice_trozo++;
    				}
    				else //la de arriba devolverá "" (cadena vacía), que no es un NULL
        			if(indice_trozo==0){ //primer caracter
        				separado[indice_trozo] =this.texto.substring(0, i);
        				indice_trozo++;
        			}
        			else{
        				
        				separado[indice_trozo] =this.texto.substring(ultimo_separador,i);	
        				indice_trozo++;
        			}
        			ultimo_separador = i;
    			}
    		}
    		// A trailing separator is left out of the last piece, so "a," gives {"a"} and ","
    		// gives {""}.
    		if(i == this.texto.length()-1){ //Es el último carácter
    			if (caracter != this.separador) 
    				separado[indice_trozo++] = this.texto.substring(ultimo_separador+1, i+1);
    			else 
    				separado[indice_trozo++] = this.texto.substring(ultimo_separador+1, i);
    		}
    	}
    	return separado;
    }
}
